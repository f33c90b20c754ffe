package noice.app.modules.live.feature.details

/** Recomputes the main button state for the current room. */
internal class RoomStatusRefreshAction(private val model: RoomDetailsViewModel) : Function0<Unit> {
    override fun invoke() {
        // Clears the loading flag in the same update that recomputes the button state.
        model.updateState(
            model.state.value.copy(mainButtonLoading = false, buttonState = model.computeButtonState(model.state.value.room))
        )
    }
}
