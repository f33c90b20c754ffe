/*
 * Holds one purchasable coin package: price, display config, tag, an observable selection flag and
 * Play Billing product details attached later. Helpers sum base and free coins and format counts
 * with commas.
 */
package noice.app.modules.coins.model

import com.android.billingclient.api.ProductDetails
import unnamed.AppUtils
import androidx.databinding.ObservableBoolean

data class CoinPackage(
    val id: String?,
    val storeProductId: String?,
    val name: String?,
    val description: String?,
    val coinQuantity: Int?,
    val freeCoinQuantity: Int?,
    val priceIDR: CoinPrice?,
    val config: CoinPackageConfig?,
    val tag: CoinPackageTag?,
    var isSelected: ObservableBoolean = ObservableBoolean(false),
    var productDetails: ProductDetails? = null
) {
    /**
     * The no-arg constructor leaves every data field null, so the quantity helpers return null and
     * hasFreeCoins is false.
     */
    constructor() : this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )

    fun hasFreeCoins(): Boolean {
        return (freeCoinQuantity ?: 0) > 0
    }

    fun getFormattedCoinQuantity(): String? {
        return coinQuantity?.let { AppUtils.formatWithCommas(it) }
    }

    fun getFormattedFreeCoinQuantity(): String? {
        return freeCoinQuantity?.let { AppUtils.formatWithCommas(it) }
    }

    fun getFormattedTotalCoins(): String? {
        return getTotalCoins()?.let { AppUtils.formatWithCommas(it) }
    }

    fun getTotalCoins(): Int? {
        // Null only when both counts are missing; otherwise a missing count counts as zero, e.g.
        // 100 and null give 100.
        return if (coinQuantity == null && freeCoinQuantity == null) null
        else (coinQuantity ?: 0) + (freeCoinQuantity ?: 0)
    }

    data class CoinPackageConfig(
        val imageUrl: String? = null
    )

    data class CoinPackageTag(
        val label: String? = null,
        val bgColor: String? = null,
        val textColor: String? = null
    )
}
