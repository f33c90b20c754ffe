package noice.app.modules.live.feature.details

/** Refreshes the room details with default arguments. */
internal class RefreshAction(private val model: RoomDetailsViewModel) : Function0<Unit> {
    /**
     * Uses loadRoomDetails defaults, so this behaves exactly like RetryAction.
     */
    override fun invoke() { model.loadRoomDetails() }
}
