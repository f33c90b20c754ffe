/*
 * End collector for channel-filtered PubNub messages that parses each payload as a GiftMessage.
 * When a payload parses, its raw JSON is stored in the PubNub state cache for the channel, tagged
 * with the scope's string form. The callback then receives true and the gift.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.utils.pubnub.SafePubNubBase

internal class OnObserveGiftCollector(
    private val pubNubBase: SafePubNubBase,
    private val channel: String,
    private val scope: CoroutineScope,
    private val callback: (Boolean, Any?) -> Unit
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Values that are not messages, and messages without a payload, are ignored without any
        // callback.
        val result = value as? PNMessageResult ?: return
        val msg = result.message ?: return

        val gift = if (msg.toString().isNotEmpty()) {
            try {
                Gson().fromJson<GiftMessage>(
                    msg.toString(),
                    OnObserveGiftMessageToken().type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null

        gift?.let {
            pubNubBase.stateCache.store(
                channel = channel,
                objectValue = msg.toString(),
                coroutineScope = scope.toString()
            )
            callback(true, it)
        }
    }
}
