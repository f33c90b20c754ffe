/*
 * Observes receiver wallet updates by collecting the shared PubNub message flow, filtered to one
 * channel, into OnObserveReceiverWalletCollector with the caller's scope.
 */
package noice.app.modules.live.stream.core.repository

import kotlinx.coroutines.CoroutineScope
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

suspend fun CoroutineScope.observeReceiverWalletSafely(
    channel: String, pubNubBase: SafePubNubBase, callback: (Boolean, Any?) -> Unit
) {
    ChannelFilterFlow(PubNubController.messageFlow, channel)
        .collect(OnObserveReceiverWalletCollector(pubNubBase, channel, this, callback))
}
