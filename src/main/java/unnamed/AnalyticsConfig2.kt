/*
 * Holds analytics settings as read-only constructor values: numeric limits and intervals, a
 * lifecycle flag, a version number and several string sets, with no behaviour of its own.
 */
package unnamed

class AnalyticsConfig(
    val minSessionTimeout: Long,
    val maxEventCount: Long,
    val maxBatchSize: Int,
    val blackListedEvents: Set<String>,
    val flushEvents: Set<String>,
    val flushInterval: Long,
    val gdprEvents: Set<String>,
    val blockUniqueIdRegex: Set<String>,
    val blackListedUserAttributes: Set<String>,
    val trackLifecycle: Boolean,
    val whitelistedEvents: Set<String>,
    val maxStorageSize: Long,
    val dbVersion: Int,
)
