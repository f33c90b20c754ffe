/*
 * Holds optional tooltip texts for closed and not-yet-open ticket sales, all defaulting to null.
 */
package noice.app.modules.live.model

data class RoomConfigConstants(
    val ticketSalesTooltips: TicketSalesTooltips? = null
) {
    data class TicketSalesTooltips(
        val ticketClosed: String? = null,
        val ticketYetToOpen: String? = null
    )
}
