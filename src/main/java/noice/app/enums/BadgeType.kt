/*
 * Pairs each of the three badge kinds with a fixed string value.
 */
package noice.app.enums

enum class BadgeType(val badge: String) {
    EARLY_ACCESS("earlyAccess"),
    PREMIUM("premium"),
    VIP("vip")

}
