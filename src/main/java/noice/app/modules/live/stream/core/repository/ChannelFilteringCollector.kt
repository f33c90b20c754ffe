package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the messages published on the given channel.
class ChannelFilteringCollector(
    private val collector: FlowCollector<Any?>,
    private val channel: String
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Anything that is not a PubNub message, or comes from another channel, is dropped
        // silently.
        if (value is PNMessageResult && value.channel == channel) {
            collector.emit(value)
        }
    }
}
