/*
 * A callback that writes the recording flag into view model state. Calls are ignored unless it was
 * built with enabled set to true.
 */
package noice.app.modules.live.feature.details

internal class RecordingStateAction(
  private val enabled: Boolean,
  private val model: RoomDetailsViewModel,
) : (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
    setRecording(p1)
  }

  fun setRecording(recording: Boolean) {
    if (enabled) {
      model.updateState(
        model.state.value.copy(
          isRecordingFlag = recording,
        ),
      )
    }
  }
}
