package noice.app.modules.live.feature.details

/** Forwards the received string to the view model. */
internal class RoomTitleUpdater(private val model: RoomDetailsViewModel) : Function1<String, Unit> {
    /**
     * Passes the string unchanged, and updateTitle decides what happens to it.
     */
    override fun invoke(it: String) { model.updateRoomStatus(it) }
}
