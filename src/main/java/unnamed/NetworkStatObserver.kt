package unnamed

import noice.app.services.observer.InterceptorStatTrace

/**
 * Collects the sizes of traced network requests for this process, by traffic type, for the data
 * observer screen. Nothing is stored on disk.
 */
object NetworkStatObserver {
    private val traces = LinkedHashMap<NetworkStatType, MutableList<InterceptorStatTrace>>()

    @Synchronized
    fun addTrace(type: NetworkStatType, trace: InterceptorStatTrace) {
        traces.getOrPut(type) { ArrayList() }.add(trace)
    }

    @Synchronized
    fun getTraces(): List<InterceptorStatTrace> = traces.values.flatten()
}
