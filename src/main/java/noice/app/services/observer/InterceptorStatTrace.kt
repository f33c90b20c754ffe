/*
 * Records one network call's URL, stat type, and request and response sizes.
 */
package noice.app.services.observer

import unnamed.NetworkStatType

data class InterceptorStatTrace(
    val url: String, val type: NetworkStatType, val requestSize: Long, val responseSize: Long,
)
