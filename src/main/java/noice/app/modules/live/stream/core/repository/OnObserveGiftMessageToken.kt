/*
 * Declares the GiftMessage type token and an observer that collects the shared PubNub message
 * flow, filtered to one channel, into OnObserveGiftCollector using the caller's scope.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

internal class OnObserveGiftMessageToken : TypeToken<GiftMessage>()

internal suspend fun CoroutineScope.observeGiftsSafely(
    channel: String,
    pubNubBase: SafePubNubBase,
    callback: (Boolean, Any?) -> Unit
) {
    ChannelFilterFlow(PubNubController.messageFlow, channel)
        .collect(OnObserveGiftCollector(pubNubBase, channel, this, callback))
}
