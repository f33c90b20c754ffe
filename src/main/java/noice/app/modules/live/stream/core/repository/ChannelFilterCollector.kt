package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.flow.FlowCollector

// Forwards only PubNub messages published on the given channel
internal class ChannelFilterCollector(
    private val collector: FlowCollector<Any?>,
    private val channel: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values that are not PNMessageResult give a null channel, never equal to channel, and are
        // dropped.
        if ((value as? PNMessageResult)?.channel == channel) {
            collector.emit(value)
        }
    }
}
