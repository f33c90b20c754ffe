/*
 * Predicate that is true when AnimationUtils.isNotNullOrEmpty accepts the hand's userId, passing
 * null for a null hand.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.modules.live.model.RaiseHand
import unnamed.NullSafe as AnimationUtils

internal object HasUserIdPredicate : (RaiseHand?) -> Boolean {
    override fun invoke(hand: RaiseHand?): Boolean {
        return AnimationUtils.isNotNullOrEmpty(hand?.userId)
    }
}
