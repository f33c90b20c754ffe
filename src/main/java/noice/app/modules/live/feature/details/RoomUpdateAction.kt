/*
 * Writes a fetched live room into the view model state, together with sorted participants,
 * computed button state and cleared error flags. It then restarts recording observation and
 * refreshes playback. RoomResourceCollector creates one for each resource and passes whether that
 * resource is still loading.
 */
package noice.app.modules.live.feature.details

import noice.app.modules.live.model.LiveRoom
import unnamed.PlaybackState
import unnamed.participantsOf

internal class RoomUpdateAction(
  private val model: RoomDetailsViewModel,
  private val room: LiveRoom?,
  private val initialLoad: Boolean,
  private val onRecordingChange: (Boolean) -> Unit,
) : (LiveRoom, Boolean) -> Unit {
  override fun invoke(
    p1: LiveRoom,
    p2: Boolean,
  ) {
    applyRoom(p1, p2)
  }

  fun applyRoom(
    updated: LiveRoom,
    initialLoading: Boolean,
  ) {
    val participants = participantsOf(updated.roomParticipants)
    // A list with zero or one entry is already in order, so sorting is skipped.
    if (participants.size > 1) {
      participants.sortWith(ParticipantTypeComparator())
    }
    val base = model.state.value
    val buttonState = model.computeButtonState(updated)
    model.setState(
      base.copy(
        room = room,
        participants = participants,
        initialLoading = initialLoading,
        isPlaybackReady = false,
        errorData =
          model.state.value.errorData.copy(
            isShowError = false,
            isCustomError = false,
          ),
        buttonState = buttonState,
        recordedPlay =
          model.state.value.recordedPlay.copy(
            isEventsAttached =
              updated.showRecording == true &&
                room?.status == "ended",
          ),
      ),
    )
    // The countdown is stopped, playback reset and recording cleared only when the load has
    // completed and this action was built for the initial load.
    if (!initialLoading && initialLoad) {
      model.stopCountdown()
      model.resetPlayback()
      onRecordingChange(false)
    }
    model.observeRecording()
    model.refreshPlaybackState()
    // A confirm event is sent when the currently playing entity is this room's content.
    if (PlaybackState.playingEntityId == room?.contentId) {
      model.sendUiEvent(RoomDetailsViewModel.UiEvent.ShowConfirm)
    }
  }
}
