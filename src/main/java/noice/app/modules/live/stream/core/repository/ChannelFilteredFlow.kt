/*
 * Wraps an upstream flow so that each collection routes its items through
 * ChannelFilteringCollector, keeping only PNMessageResult values from one channel.
 */
package noice.app.modules.live.stream.core.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelFilteredFlow(
    private val upstream: Flow<Any?>,
    private val channel: String
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ChannelFilteringCollector(collector, channel))
    }
}
