package unnamed

/**
 * What the ad proxy reports to its listeners about one ad request: seconds from the request to
 * the answer, a message, and the HTTP status code (-1 when none, 9999 when the proxy could not
 * start).
 */
data class AdResult(
    val latency: Int,
    val message: String,
    val statusCode: Int
)
