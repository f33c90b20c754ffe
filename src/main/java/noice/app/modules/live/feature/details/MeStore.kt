package noice.app.modules.live.feature.details

import noice.app.modules.live.model.LiveRoom

/**
 * What the signed-in user holds for a room. The server hands the user an Agora access token with
 * the room details only when the user may join it.
 */
class MeStore {
    /** The id of [room] when the room carries the user's Agora access token, else null. */
    fun getTokenRoomId(room: LiveRoom): String? =
        room.id?.takeIf { !room.agoraToken?.accessToken.isNullOrEmpty() }
}
