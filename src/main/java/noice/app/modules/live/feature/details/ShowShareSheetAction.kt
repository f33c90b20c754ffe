package noice.app.modules.live.feature.details

/** Sends the share sheet UI event. */
internal class ShowShareSheetAction(private val model: RoomDetailsViewModel) : Function0<Unit> {
    /**
     * Sends ShowShareSheet on every call and keeps no state of its own.
     */
    override fun invoke() { model.sendUiEvent(RoomDetailsViewModel.UiEvent.ShowShareSheet) }
}
