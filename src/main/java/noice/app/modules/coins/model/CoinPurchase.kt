/*
 * Wraps a Play Billing purchase as a coin purchase, keeping its order id, product, token, raw JSON
 * and state; two instances compare equal by order id alone.
 */
package noice.app.modules.coins.model

import com.android.billingclient.api.Purchase

data class CoinPurchase(
    val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val originalJson: String,
    val purchaseState: Int,
) {
    /**
     * Keeps only the first product id listed on the purchase.
     */
    constructor(purchase: Purchase) : this(
        purchase.orderId ?: "",
        purchase.products[0],
        purchase.purchaseToken,
        purchase.originalJson,
        purchase.purchaseState
    )

    // Purchases are considered equal when they share the same order id
    override fun equals(other: Any?): Boolean {
        return if (other is CoinPurchase) {
            this.orderId == other.orderId
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + originalJson.hashCode()
        return result
    }
}
