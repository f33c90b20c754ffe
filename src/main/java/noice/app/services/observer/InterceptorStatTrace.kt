package noice.app.services.observer

import unnamed.TraceType

/**
 * Sizes of one traced request and its response, keyed by URL.
 */
data class InterceptorStatTrace(
    val url: String, val type: TraceType, val requestSize: Long, val responseSize: Long,
)
