package unnamed

/** Outcome of buying a ticket for a paid live room. */
enum class PurchaseStatus {
    PURCHASED,
    ALREADY_PURCHASED
}

typealias LivePurchaseStatus = PurchaseStatus
