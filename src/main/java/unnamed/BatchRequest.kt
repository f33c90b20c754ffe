/*
 * Holds a batch id, request time, device preferences and a list of integrations as read-only
 * properties.
 */
package unnamed

class BatchRequest(
    val batchId: String,
    val requestTime: String,
    val devicePreferences: DevicePreferences,
    val integrations: List<Any>,
)
