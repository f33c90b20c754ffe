/*
 * Copies an AnalyticsRequest and adds its request stats and a fixed SDK version.
 */
package unnamed

class StatsRequest(
    request: AnalyticsRequest,
    val stats: RequestStats
) : AnalyticsRequest(request) {

    val sdkVersion = "8.3.1"
}
