package noice.app.modules.coins.model

/**
 * Answer of transaction/purchase: the transaction id, the wallet after it and, for a subscription,
 * the package bought and its store sku.
 */
data class PurchaseResponse(
    val transactionId: String?,
    val wallet: Wallet?,
    val subscriptionPackage: SubscriptionPackage?,
    val sku: String?
) {
    /**
     * A live room bought with coins, by id.
     */
    data class LivePurchase(
        val id: String?
    )
}
