package noice.app.modules.live.model.createroom.configs

/**
 * The "createRoom" configuration: the texts describing each room type and the settings of paid (VIP) rooms.
 */
data class VipData(
    val descriptions: Descriptions? = null,
    val vipSettings: VipSettings? = null,
) {
    /** Description shown under each room type; a missing one falls back to the app's own text. */
    data class Descriptions(
        val publicRoom: String? = null,
        val privateRoom: String? = null,
        val vipTicketedRoom: String? = null,
    )

    /** Ticket price bounds, the step prices are multiplied by, and the preset prices offered. */
    data class VipSettings(
        val minTicketPrice: Int? = null,
        val maxTicketPrice: Int? = null,
        val priceMultiplier: Int? = null,
        val priceOptions: List<Int>? = null,
    )
}
