package unnamed

import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler

/**
 * Receives the engine events that [AgoraEventDispatcher] forwards. Events without a callback of their
 * own arrive in [onExtraCallback] with a type code (8 volume, 9 error, 14 connection state, 18 audio
 * route, 19 local audio state, 20 connection lost).
 */
interface EventHandler {
    fun onClientRoleChangeFailed(reason: Int, currentRole: Int)
    fun onClientRoleChanged(oldRole: Int, newRole: Int)
    fun onExtraCallback(type: Int, vararg data: Any)
    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)
    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats)
    fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int)
    fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int)
    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats)
    fun onUserJoined(uid: Int, elapsed: Int)
    fun onUserMuteAudio(uid: Int, muted: Boolean)
    fun onUserMuteVideo(uid: Int, muted: Boolean)
    fun onUserOffline(uid: Int, reason: Int)
    fun onVideoSizeChanged(source: Constants.VideoSourceType?, uid: Int, width: Int, height: Int, rotation: Int)
}
