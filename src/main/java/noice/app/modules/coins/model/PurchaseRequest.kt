package noice.app.modules.coins.model

/**
 * Body of transaction/purchase: spend coins on an entity (content, live room or subscription
 * price).
 */
data class PurchaseRequest(
    val entityId: String?,
    val userId: String?,
    val entityTitle: String?,
    val entityType: String?,
    val entitySubType: String?
)
