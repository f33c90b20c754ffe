package noice.app.modules.live.feature.details

import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom

/**
 * Told when the room details page has the room: loaded (details request answered) or synced
 * (details fetched again with the Agora access). A synced room is handed on to the other live
 * screens as a presence update of that room.
 */
class RoomObserver {
    var lastLoaded: LiveRoom? = null
        private set

    fun onRoomLoaded(room: LiveRoom?) {
        lastLoaded = room
    }

    fun onRoomSynced(room: LiveRoom?) {
        lastLoaded = room
        LiveTrigger.updateRoom(room)
    }
}
