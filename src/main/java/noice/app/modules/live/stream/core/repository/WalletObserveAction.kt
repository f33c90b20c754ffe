/*
 * Acts as a no-argument action that requests history.count history messages for the channel and
 * hands the result to WalletHistoryResultHandler, which forwards parsed wallets to onUpdate.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

class WalletObserveAction(
    private val safePubNub: SafePubNubBase,
    private val channel: String,
    private val history: SafePubNubBase.UntypedHistory,
    private val onUpdate: (Boolean, Any) -> Unit
) : () -> Unit {
    override fun invoke() {
        PubNubController.history(
            channel,
            history.count,
            WalletHistoryResultHandler(history, safePubNub, channel, onUpdate))
    }
}
