package noice.app.modules.live.feature.details

/** Sends the share sheet UI event. */
internal class DismissUiEventAction2(private val model: RoomDetailsViewModel) : Function0<Unit> {
    /**
     * Sends ShowShareSheet on every call, the same as ShowShareSheetAction.
     */
    override fun invoke() { model.sendUiEvent(RoomDetailsViewModel.UiEvent.ShowShareSheet) }
}
