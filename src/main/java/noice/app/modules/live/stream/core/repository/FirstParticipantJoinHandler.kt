/*
 * Given a participant list, sets only the first entry's mute flag to the constructor value and
 * reports it through onJoin; an empty list does nothing.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.stream.common.Presence

internal class FirstParticipantJoinHandler(
    private val muted: Boolean,
    private val onJoin: (Presence.Join) -> Unit
) : (MutableList<RoomParticipant>) -> Unit {
    override fun invoke(userList: MutableList<RoomParticipant>) {
        if (userList.isNotEmpty()) {
            val user = userList.first()
            user.isMuted = muted
            onJoin(Presence.Join(user))
        }
    }
}
