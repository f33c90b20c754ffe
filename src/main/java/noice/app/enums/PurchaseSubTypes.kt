package noice.app.enums

/**
 * Entity types a coin purchase can be for; value is the entityType the server sends and receives.
 */
enum class PurchaseSubTypes(val value: String) {
    SUBSCRIPTION("subscription"),
    LIVE_STREAM("livestream"),
    CONTENT("content")
}
