/*
 * Models one coin transaction whose fields are all nullable, with one optional nested detail
 * object per kind: top-up, reward, gift, purchase and refund. Two derived properties read the
 * fields: a combined paid-plus-free coin total, and whether the entry's type appears in the lists
 * that AppUtils returns.
 */
package noice.app.modules.coins.model

import noice.app.enums.TransactionType
import unnamed.AppUtils

data class CoinTransaction(
    val id: String?,
    val transactionId: String?,
    val transactionStatus: String?,
    val type: String?,
    val createdAt: String?,
    val coinAmount: Int?,
    val freeCoinAmount: Int?,
    val topup: TopUp?,
    val reward: Reward?,
    val gift: Gift?,
    val purchase: Purchase?,
    val refund: Refund?,
    val meta: Meta?,
    val packageType: String?
) {
    /**
     * Gives null only when both amounts are null; otherwise a missing side counts as 0, so
     * coinAmount 50 with freeCoinAmount null gives 50.
     */
    val totalCoinAmount
        get() = if (coinAmount == null && freeCoinAmount == null) null else (coinAmount ?: 0).plus(freeCoinAmount ?: 0)

    // Purchases are checked by their entity type, all other transactions by their own type
    val isAllowedType
        get() = when (type) {
            "PURCHASE" -> AppUtils.getPurchaseSubTypeValues(TransactionType.PURCHASE).contains(purchase?.entityType)
            else -> AppUtils.getHistoryTransactionTypes().contains(type)
        }

    data class TopUp(
        val paymentMethod: String?,
        val storePriceFormat: String?
    )

    data class Reward(
        val campaignName: String?
    )

    data class Gift(
        val giftAmountCoins: Int?,
        val giftQuantity: Int?,
        val giftName: String?
    )

    /**
     * Its entityType decides isAllowedType for PURCHASE entries; when purchase is null, null is
     * looked up in the list.
     */
    data class Purchase(
        val createdAt: String?,
        val expiryTime: String?,
        val entityId: String?,
        val entityType: String?,
        val entitySubType: String?,
        val entityTitle: String?
    )

    data class Refund(
        val forTransactionId: String?
    )

    data class Meta(
        val label: String?
    )

}
