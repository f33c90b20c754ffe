/*
 * Routes live trigger events to the chat box, the sheet or the manager. A chat timer disables the
 * input and shows the seconds text as its label, and Stop restores the comment label and
 * re-enables it; chat clicks go to the sheet only if one is attached, and RoomEnded ends the room.
 */
package noice.app.modules.live.stream

import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.player.LiveStreamSheet

class TriggerEventCollector(
    private val manager: LiveStreamManager,
) : FlowCollector<LiveTrigger.Event> {
    override suspend fun emit(value: LiveTrigger.Event) {
        when (value) {
            is LiveTrigger.Event.ChatTimer -> {
                val time = value.seconds
                // A timer event with null seconds leaves the input box as it is.
                if (time != null) {
                    with(manager.viewState.chatInputBox) {
                        label.value = time
                        enable.value = false
                    }
                }
            }

            LiveTrigger.Event.Stop -> {
                with(manager.viewState.chatInputBox) {
                    label.value = BaseApplication.instance.getString(R.string.komentar)
                    enable.value = true
                }
            }

            is LiveTrigger.Event.ChatCommentClick -> {
                manager.sheet?.sendEvent(
                    LiveStreamSheet.Event.ChatItemTextClick(value.message),
                )
            }

            is LiveTrigger.Event.ChatProfileClick -> {
                manager.sheet?.sendEvent(
                    LiveStreamSheet.Event.ChatItemParticipantClick(value.message),
                )
            }
            is LiveTrigger.Event.ParticipantMute -> {
                // Muted participants need no handling here.
            }

            is LiveTrigger.Event.RoomEnded -> {
                // Only EndRoom is sent here, unlike RoomEndedHandler, which also resets and
                // dismisses.
                manager.onAction(Action.EndRoom)
            }

            else -> {
            }
        }
    }
}
