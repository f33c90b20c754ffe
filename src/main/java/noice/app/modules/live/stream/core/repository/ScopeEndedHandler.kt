/*
 * A Throwable handler. If shouldUnsubscribe is set, it leaves the channel through
 * PubNubController, then reports the error for that channel to pubNub's state cache.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

class ScopeEndedHandler(
    private val shouldUnsubscribe: Boolean,
    private val channel: String,
    private val pubNub: SafePubNubBase
) : (Throwable) -> Unit {
    override fun invoke(th: Throwable) {
        if (shouldUnsubscribe) {
            PubNubController.unsubscribe(channel)
            pubNub.stateCache.handleError(channel, th)
        }
    }
}
