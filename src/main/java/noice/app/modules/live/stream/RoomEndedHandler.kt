/*
 * Ends, resets and dismisses the room in that order, then toasts the room-ended text with the
 * title.
 */
package noice.app.modules.live.stream

import noice.app.R
import noice.app.modules.live.stream.common.Action

class RoomEndedHandler(
    private val manager: LiveStreamManager,
) : () -> Unit {
    override fun invoke() {
        manager.onAction(Action.EndRoom)
        manager.onAction(Action.ResetRoom)
        manager.onAction(Action.DismissRoom)

        // With no context the message is null and the toast shows an empty string.
        val message =
            manager.context?.getString(
                R.string.live_room_ended,
                manager.stateFlow.value.room.title.orEmpty(),
            )
        manager.onAction(Action.ShowToastMessage(message.orEmpty()))
    }
}
