/*
 * Builds flows that pass an upstream flow through ChannelFilterCollector, so the end collector
 * sees only messages from one channel.
 */
package noice.app.modules.live.stream.core.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChannelFilterFlow(
    private val flow: Flow<Any?>,
    private val channel: String
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(ChannelFilterCollector(collector, channel))
    }
}

/**
 * Inline extension that does the same as ChannelFilterFlow, returning an anonymous flow over an
 * upstream of any element type.
 */
inline fun Flow<*>.channelFilter(channelName: String) = object : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this@channelFilter.collect(ChannelFilterCollector(collector, channelName))
    }
}
