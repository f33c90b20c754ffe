package noice.app.enums

/**
 * Moderation status of a user in a live room; action is the value the server and PubNub moderation messages carry.
 */
enum class Moderate(val action: String) {
    ALLOWED("allowed"),
    RESTRICTED("restricted"),
    DEMOTED("demoted"),
    KICKED("kicked"),
    BLOCKED("blocked")
}
