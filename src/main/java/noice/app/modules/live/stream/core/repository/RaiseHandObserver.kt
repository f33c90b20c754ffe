/*
 * Collects PubNubController's shared message flow. It keeps only PNMessageResult items for the
 * given channel and ignores everything else. Each message that parses as a RaiseHand is first
 * recorded in the base's state cache. It is then reported to the callback with true, marking it as
 * live rather than from history.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.CoroutineScope
import noice.app.modules.live.model.RaiseHand
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

internal suspend fun CoroutineScope.observeRaisedHandRequests(
    channel: String,
    base: SafePubNubBase,
    callback: (Boolean, RaiseHand?) -> Unit
) {
    // collect suspends until the flow completes or the calling coroutine is cancelled.
    PubNubController.messageFlow.collect { msg ->
        when (msg) {
            is PNMessageResult -> {
                if (msg.channel == channel) {
                    msg.message?.let {
                        val json = it.toString()
                        var msgData: RaiseHand? = null
                        if (json.isNotEmpty()) {
                            try {
                                val type = object : TypeToken<RaiseHand>() {}.type
                                msgData = Gson().fromJson(json, type)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (msgData != null) {
                            // The observing scope's description is stored along with the raw message.
                            base.stateCache.store(channel, it.toString(), this@observeRaisedHandRequests.toString())
                            callback(true, msgData)
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
