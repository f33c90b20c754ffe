package noice.app.modules.live.feature.details

import noice.app.modules.live.event.LiveTrigger

/** Takes the status of the ended room into the state and recomputes the main button state. */
internal class RoomEndedAction(
    private val model: RoomDetailsViewModel,
    private val event: LiveTrigger.Event,
) : Function0<Unit> {
    override fun invoke() {
        // The cast throws for other event types. A null room in the event sets status to null.
        val updatedRoom = model.state.value.room?.copy(status = (event as LiveTrigger.Event.RoomEndedForFragment).room?.status)
        // The button state comes from updatedRoom, so the room and the button change in one
        // update.
        model.updateState(model.state.value.copy(room = updatedRoom, buttonState = model.computeButtonState(updatedRoom)))
    }
}
