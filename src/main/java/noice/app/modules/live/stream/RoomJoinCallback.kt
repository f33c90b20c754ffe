/*
 * When given a LiveRoom, runs onBeforeStart and then starts the manager's stream for that room. It
 * passes the held context and callback, with null as the third argument.
 */
package noice.app.modules.live.stream

import android.content.Context
import noice.app.modules.live.model.LiveRoom

class RoomJoinCallback(
    private val onBeforeStart: () -> Unit,
    private val manager: LiveStreamManager,
    private val context: Context,
    private val callback: LiveStreamManager.Callback?
) : (LiveRoom) -> Unit {

    override fun invoke(p1: LiveRoom) = onRoomSelected(p1)

    private fun onRoomSelected(room: LiveRoom) {
        onBeforeStart()
        manager.startStream(context, room, null, callback)
    }
}
