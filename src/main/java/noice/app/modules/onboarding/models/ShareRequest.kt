/*
 * Identifies an entity to share by id, type and subtype; channel may be null and endTime is
 * mutable.
 */
package noice.app.modules.onboarding.models

data class ShareRequest(
    val entityId: String,
    val entityType: String,
    val entitySubType: String,
    val channel: String?,
    var endTime:String=""
)
