/*
 * Holds a coin package's price strings before and after discount.
 */
package noice.app.modules.coins.model

data class CoinPrice(
    val beforeDiscount: String? = null,
    val discount: String? = null,
    val priceAfterDiscount: String?
)
