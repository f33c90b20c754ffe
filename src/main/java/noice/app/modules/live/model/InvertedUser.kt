package noice.app.modules.live.model

/**
 * The room the user is in right now, as the server keeps it per user: which room, from which device, with which
 * Agora uid and session. Lets the app find a room joined earlier on this or another device.
 */
data class InvertedUser(
    val roomId: String? = null,
    val deviceId: String? = null,
    val agoraUid: Int? = null,
    val sessionId: String? = null,
)
