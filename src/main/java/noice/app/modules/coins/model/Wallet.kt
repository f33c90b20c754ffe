/*
 * Holds a user's coin, diamond and lifetime balances.
 */
package noice.app.modules.coins.model

data class Wallet(
    val freeCoinBalance: Int?,
    val coinBalance: Int?,
    val diamondBalance: Int?,
    var liveRoomDiamondBalance: Int?,
    val ltv: Int
) {
    /**
     * Null only when both balances are null, so coin 5 with free null gives 5.
     */
    val totalCoinBalance
        get() = when (coinBalance == null && freeCoinBalance == null) {
            true -> null
            else -> (coinBalance ?: 0) + (freeCoinBalance ?: 0)
        }
}
