/*
 * Applies each emitted live-room resource to the details view model state. Host fields are derived
 * from the participants first, and then the status picks a branch. Loading marks playback ready
 * and applies any room already present. Success may load the recorded podcast and then applies the
 * room. A 404 or any other failure clears playback readiness, shows an error and turns recording
 * off.
 */
package noice.app.modules.live.feature.details

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.Resource
import unnamed.ResourceStatus

internal class RoomResourceCollector(
  private val model: RoomDetailsViewModel,
  private val onRecordingChange: (Boolean) -> Unit,
  private val initialLoad: Boolean,
) : FlowCollector<Resource?> {
  override suspend fun emit(value: Resource?) {
    handleResource(value)
  }

  suspend fun handleResource(resource: Resource?) {
    val data = (resource?.data as BaseModel<*>?)?.data as LiveRoom?
    data?.roomHost = data?.roomParticipants?.firstOrNull { p -> p.type == "host" }
    data?.host = data?.roomHost?.user

    val applyRoom = RoomUpdateAction(model, data, initialLoad, onRecordingChange)

    when {
      resource?.status == ResourceStatus.LOADING -> {
        model.setState(
          model.state.value.copy(
            isPlaybackReady = true,
          ),
        )
        if (data != null) applyRoom(data, true)
      }

      resource?.status == ResourceStatus.SUCCESS && data != null -> {
        // This reads the room already in state, not the new data. The podcast is loaded only when
        // that room has ended, shows a recording and has a content id.
        if (model.state.value.room?.status == "ended" &&
          model.state.value.room
            ?.showRecording == true &&
          !model.state.value.room
            ?.contentId
            .isNullOrEmpty()
        ) {
          model.loadChannelPodcast(
            model.state.value.room
              ?.contentId
              .orEmpty(),
          )
        }
        applyRoom(data, false)
      }

      // A 404 shows the custom error. Any other failure shows the resource message with the custom
      // flag off.
      resource?.statusCodes == 404 -> {
        model.setState(
          model.state.value.copy(
            isPlaybackReady = false,
            errorData = model.state.value.errorData.copy(isShowError = true, isCustomError = true),
          ),
        )
        onRecordingChange(false)
      }

      else -> {
        model.setState(
          model.state.value.copy(
            isPlaybackReady = false,
            errorData =
              model.state.value.errorData.copy(
                isShowError = true,
                message = resource?.message ?: null,
                isCustomError = false,
              ),
          ),
        )
        onRecordingChange(false)
      }
    }
  }
}
