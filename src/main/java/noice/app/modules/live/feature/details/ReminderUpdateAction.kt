package noice.app.modules.live.feature.details

import noice.app.modules.live.event.LiveTrigger

/** Copies the opt-in flag of a ReminderUpdated event into the current room's meta. */
internal class ReminderUpdateAction(
    private val model: RoomDetailsViewModel,
    private val event: LiveTrigger.Event,
) : Function0<Unit> {
    override fun invoke() {
        // Throws ClassCastException unless the event is ReminderUpdated. With no room the state
        // keeps a null room, and with no meta the meta stays null.
        model.updateState(
            model.state.value.copy(room = model.state.value.room?.copy(meta = model.state.value.room?.meta?.copy(reminderOptIn = (event as LiveTrigger.Event.ReminderUpdated).isOptIn)))
        )
    }
}
