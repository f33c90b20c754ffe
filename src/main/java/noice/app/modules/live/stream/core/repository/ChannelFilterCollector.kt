/*
 * Wraps a downstream collector and forwards only PubNub message results whose channel equals the
 * given name; every other value is dropped.
 */
package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.flow.FlowCollector

class ChannelFilterCollector(
    private val collector: FlowCollector<Any?>,
    private val channelName: String
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val result = value as? PNMessageResult
        // The as? cast yields null for other types, and a null channel never equals the non-null
        // name.
        if (result?.channel == channelName) {
            collector.emit(value)
        }
    }
}
