/*
 * Handles a room-edited event. It shows the event message as a snackbar unless the player is
 * expanded, then sets the current room's status to live.
 */
package noice.app.modules.live.feature.details

import noice.app.modules.live.event.LiveTrigger

internal class RoomEditedAction(
  private val model: RoomDetailsViewModel,
  private val event: LiveTrigger.Event,
) : () -> Unit {
  override fun invoke() {
    if (!model.streamManager.stateFlow.value.isPlayerExpanded) {
      // A null message shows an empty snackbar.
      model.sendUiEvent(
        RoomDetailsViewModel.UiEvent.ShowSnackBar((event as LiveTrigger.Event.RoomEdited).message ?: ""),
      )
    }
    // If no room is loaded, the room stays null.
    val current = model.state.value
    val updatedRoom = current.room?.copy(status = "live")
    model.updateState(current.copy(room = updatedRoom))
  }
}
