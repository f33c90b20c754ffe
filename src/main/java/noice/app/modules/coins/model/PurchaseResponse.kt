package noice.app.modules.coins.model

/**
 * Answer of transaction/purchase: the transaction id, the wallet after it and, for a subscription,
 * the package bought and its store sku (and the subscription id), or for a content purchase the content.
 */
data class PurchaseResponse(
    val transactionId: String?,
    val wallet: Wallet?,
    val subscriptionPackage: SubscriptionPackage?,
    val sku: String?,
    /** The user subscription created by a subscription purchase. */
    val subscriptionId: String? = null,
    /** The content unlocked by a content (episode / lite) purchase. */
    val content: noice.app.modules.podcast.model.Content? = null
) {
    /**
     * A live room bought with coins, by id.
     */
    data class LivePurchase(
        val id: String?
    )
}
