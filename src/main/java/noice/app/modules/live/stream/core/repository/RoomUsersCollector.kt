/*
 * Requests user details for a set of user IDs in a live room. It hands every emitted resource to a
 * SpeakerResourceCollector built from the flag, repository, callback and room.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.modules.live.stream.core.repository.SpeakerRepository.SpeakerResourceCollector
import com.google.gson.Gson
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant

class RoomUsersCollector(
    private val userIds: ArrayList<String>,
    private val repository: SpeakerRepository,
    private val room: LiveRoom,
    private val flag: Boolean,
    private val callback: (ArrayList<RoomParticipant>) -> Unit
) {
    suspend operator fun invoke() {
        // An empty ID list skips the request, so the callback is never reached.
        if (userIds.isEmpty()) return
        val query = hashMapOf<String, Any>()
        // The IDs are sent as one JSON array string, for example ["a","b"].
        query["userIds"] = Gson().toJson(userIds).toString()
        // A room with no id is queried with an empty room id.
        val roomId = room.id ?: ""
        repository.getUserList(query, roomId).collect(
            SpeakerResourceCollector(flag, repository, callback, room)
        )
    }
}
