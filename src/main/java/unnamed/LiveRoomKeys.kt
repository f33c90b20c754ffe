package unnamed

import noice.app.modules.live.model.LiveRoom

object LiveRoomKeys {

    /**
     * A null room path or room is written as "null" inside the key. For example, room id 42 gives
     * "livestream_speakers_room.42-pnpres".
     */
    val roomSpeakersKey: (roomPath: String?) -> String = RoomSpeakersKey

    val roomPnpresKey: (room: LiveRoom?) -> String = RoomPnpresKey

    val roomInviteKey: (room: LiveRoom?, userId: String) -> String = RoomInviteKey

    /** The speakers channel of the room with this id. */
    fun speakersChannel(roomId: String?): String = roomSpeakersKey(roomId)

    /** The presence channel of the room's speakers channel. */
    fun pnpresChannel(room: LiveRoom?): String = roomPnpresKey(room)

    /** The channel of raise-hand requests and invites between the room and one user. */
    fun raisedHandChannel(room: LiveRoom?, userId: String): String = roomInviteKey(room, userId)

    /**
     * Each format lives in a singleton function object, so callers see plain function types.
     */
    private object RoomSpeakersKey : (String?) -> String {
        override operator fun invoke(roomPath: String?): String =
            "livestream_speakers_room.$roomPath"
    }

    private object RoomPnpresKey : (LiveRoom?) -> String {
        // ROOM_ID-pnpres
        override operator fun invoke(room: LiveRoom?): String =
            "livestream_speakers_room.${room?.id}-pnpres"
    }

    private object RoomInviteKey : (LiveRoom?, String) -> String {
        override operator fun invoke(room: LiveRoom?, userId: String): String =
            "live_rh_inv.${room?.id}-$userId"
    }
}
