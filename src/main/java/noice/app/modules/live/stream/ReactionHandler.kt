/*
 * Updates the displayed reaction count and, while in the room, shows reactions made by other
 * users.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.stream.common.Action
import unnamed.isCurrentUser
import unnamed.isZero
import unnamed.orZero

class ReactionHandler(private val manager: LiveStreamManager) : (Boolean, Reaction) -> Unit {
    override fun invoke(isInRoom: Boolean, it: Reaction) {
        handleReaction(isInRoom, it)
    }

    private fun handleReaction(
        isInRoom: Boolean,
        reactionMessage: Reaction
    ) {
        // A zero count is skipped, so the previous total stays on screen.
        if (!reactionMessage.reactionCount.isZero()) {
            manager.viewState.reaction.count
                .set(reactionMessage.reactionCount.orZero())
        }
        // Reactions from the current user, or arriving outside the room, are not shown here.
        if (isInRoom && !reactionMessage.userId.isCurrentUser()) {
            manager.onAction(Action.ShowReaction(reactionMessage, false))
        }
    }
}
