package unnamed

/** Marks that the user's subscription changed (bought, voucher redeemed), so screens reload it. */
object SubscriptionState {
    @Volatile
    var changed: Boolean = false
        private set

    fun markChanged() {
        changed = true
    }
}
