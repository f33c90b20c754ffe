package noice.app.enums

/**
 * Wallet transaction types, matched by name against CoinTransaction.type.
 */
enum class TransactionType {
    PURCHASE,
    REFUND,
    GIFT,
    REWARD,
    TOP_UP
}
