/*
 * Forwards a room edit message twice: first as snackbar text, then as a StreamEdited action.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.Action

class RoomEditMessageHandler(
    private val manager: LiveStreamManager,
) : (String) -> Unit {
    override fun invoke(message: String) {
        manager.onAction(Action.TryStringSnackBar(message))
        manager.onAction(
            Action.StreamEdited(message),
        )
    }
}
