/*
 * Pairs a fixed fetch time with mutable call and event-sent counters.
 */
package noice.app.modules.onboarding.models

data class BitmovinFilterState(
    val fetchTime: Long,
    var lastEventSentAt: Long,
    var noOfCalls: Int,
    var noOfEventsSent: Int
)
