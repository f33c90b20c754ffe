package unnamed

import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import noice.app.modules.live.model.LiveRoom
import org.json.JSONObject

/**
 * The live stream service's side of a room (LiveStreamService.repository, set by
 * LiveStreamServiceInjector): the user's role in the room, the info sent with the Agora join,
 * and the engine's resource stats for analytics.
 */
class LiveStreamServiceDelegate(private val analytics: LiveRoomAnalytics) {

    /** Role from the room's participants ("listener" when the user is not among them); hosts and speakers broadcast. */
    fun fetchRoomRole(userId: String, room: LiveRoom?, onRole: (String) -> Unit, onClientRole: (Int) -> Unit) {
        val role = room?.roomParticipants?.find { it.user?.id == userId }?.type ?: "listener"
        onClientRole(
            if (role == "host" || role == "speaker") Constants.CLIENT_ROLE_BROADCASTER
            else Constants.CLIENT_ROLE_AUDIENCE
        )
        onRole(role)
    }

    /** The optional info passed to RtcEngine.joinChannel: join time (server clock) and role. */
    fun fetchJoinInfo(joinTime: Long, role: String, onReady: (JSONObject) -> Unit) {
        onReady(JSONObject().put("joinTime", joinTime).put("role", role))
    }

    fun logRtcStats(room: LiveRoom?, userId: String, batteryLevel: Int, stats: IRtcEngineEventHandler.RtcStats) {
        analytics.trackDeviceResourceUsage(room, userId, batteryLevel, stats)
    }
}
