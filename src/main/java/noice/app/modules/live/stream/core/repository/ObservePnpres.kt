/*
 * Suspends while it collects PubNub messages for one channel, turning each message whose payload
 * parses as a JSON string into a presence callback. Each accepted message is written to the
 * SafePubNub state cache and then passed to onPresence, in that order.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.CoroutineScope
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase as SafePubNub

internal suspend inline fun CoroutineScope.observePnpres(
    channelName: String,
    safePub: SafePubNub,
    noinline onPresence: (String) -> Unit,
) {
    // Runs until the message flow completes or the calling coroutine is cancelled.
    PubNubController.messageFlow
        .channelFilter(channelName)
        .collect { envelope ->
            val result = envelope as? PNMessageResult ?: return@collect
            val message = result.message ?: return@collect
            val json = message.toString()
            var roomId: String? = null
            if (json.isNotEmpty()) {
                try {
                    val type = object : TypeToken<String>() {}.type
                    // For a payload like "room42" in quotes, roomId becomes room42. An object or
                    // array payload throws, is printed, and leaves roomId null, so that message is
                    // skipped.
                    roomId = Gson().fromJson<String>(json, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            roomId?.let {
                // The cache keeps the raw JSON text under the channel name, together with the
                // scope's toString, because inside the lambda this is the CoroutineScope receiver.
                safePub.stateCache.put(channelName, message.toString(), this.toString())
                onPresence(it)
            }
        }
}
