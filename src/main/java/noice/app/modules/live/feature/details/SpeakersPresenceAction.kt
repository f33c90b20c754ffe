/*
 * Handles a speakers-presence event. It copies the event room's participants into the current room
 * and also stores them as the speakers list. If no room is in state, the room stays null while the
 * speakers still update.
 */
package noice.app.modules.live.feature.details

import noice.app.modules.live.event.LiveTrigger
import unnamed.participantsOf

internal class SpeakersPresenceAction(
  private val model: RoomDetailsViewModel,
  private val event: LiveTrigger.Event,
) : () -> Unit {
  override fun invoke() {
    val updatedRoom =
      model.state.value.room?.copy(
        roomParticipants = (event as LiveTrigger.Event.SpeakersPresenceUpdate).room?.roomParticipants,
      )
    model.updateState(
      model.state.value.copy(
        room = updatedRoom,
        speakers = (event as LiveTrigger.Event.SpeakersPresenceUpdate).room?.roomParticipants.participantsOf(),
      ),
    )
  }
}
