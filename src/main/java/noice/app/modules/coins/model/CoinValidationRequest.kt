package noice.app.modules.coins.model

/**
 * Body of the store-receipt validation (v1/transaction/buy), encrypted by CryptoUtils before it is
 * sent. receiptData is the store's purchase JSON as Gson reads it.
 */
data class CoinValidationRequest(
    val validationType: String?,
    val walletLimit: Int?,
    val walletId: Int?,
    val receipt: Receipt?
) {
    data class Receipt(
        val os: String?,
        val status: String?,
        val store: String?,
        val storeName: String?,
        val receiptData: ReceiptData?,
        val error: Error?
    )

    /**
     * The fields of a Play purchase's original JSON.
     */
    data class ReceiptData(
        val orderId: String?,
        val packageName: String?,
        val productId: String?,
        val productIds: List<String>?,
        val purchaseTime: Long?,
        val purchaseState: Int?,
        val purchaseToken: String?,
        val quantity: Int?,
        val acknowledged: Boolean?,
        val obfuscatedAccountId: String?
    )

    /**
     * A store or validation failure sent along with the receipt: code is the billing or server
     * status code as text.
     */
    data class Error(
        val code: String?,
        val message: String?
    )
}
