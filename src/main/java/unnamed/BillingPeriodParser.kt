package unnamed

import java.time.Period

/**
 * Reads a store billing period (ISO 8601, e.g. "P1W", "P1M", "P1Y") as a number of days: a month
 * counts 30 days and a year 365. An unreadable period gives 0 days.
 */
object BillingPeriodParser {

    data class Days(val value: Int)

    fun parse(billingPeriod: String): Days {
        return try {
            val period = Period.parse(billingPeriod)
            Days(period.years * 365 + period.months * 30 + period.days)
        } catch (e: Exception) {
            Days(0)
        }
    }
}
