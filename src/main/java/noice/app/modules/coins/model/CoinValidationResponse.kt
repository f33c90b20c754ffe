package noice.app.modules.coins.model

/**
 * Answer of the store-receipt validation: the transaction's status ("COMPLETED", "PENDING",
 * "FAILED" or "CANCELLED"), its id, the wallet after it and, for a subscription, the package.
 */
data class CoinValidationResponse(
    val status: String?,
    val transactionId: String?,
    val wallet: Wallet?,
    val subscriptionId: String?,
    val subscriptionPackage: SubscriptionPackage?
)
