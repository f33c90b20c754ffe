/*
 * Fans callbacks from the RTC engine out to every registered EventHandler. The public eventHandler
 * object is the engine-facing listener, and each of its overrides walks the current handler set
 * and forwards the event. Some events go to a matching handler method; others go to
 * onExtraCallback with a leading integer code and the raw values. Handlers join and leave through
 * addHandler and removeHandler, which can run while a dispatch is in progress because the set is a
 * ConcurrentHashMap. Callbacks that only call super, or whose bodies are empty, reach no handler.
 */
package unnamed

import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import java.util.concurrent.ConcurrentHashMap

class AgoraEventDispatcher {
    /**
     * Acts as a concurrent set: the keys are the handlers and the value 0 carries no meaning.
     * Iterating the keys while another thread adds or removes a handler does not throw, but a
     * handler added mid-dispatch may or may not get that event. Handlers are called in hash order,
     * not registration order.
     */
    private val handlers = ConcurrentHashMap<EventHandler, Int>()
    val eventHandler: IRtcEngineEventHandler = object: IRtcEngineEventHandler() {
        override fun onAudioRouteChanged(routing: Int) {
            // Events without a dedicated handler method go through onExtraCallback, tagged by the
            // integer first argument. Receivers must switch on the same numbers, so changing a
            // code here silently reroutes the event.
            handlers.keys.forEach { it.onExtraCallback(18, routing) }
        }

        override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
            // A null or empty speaker array is dropped, so handlers never receive an empty volume
            // report.
            if (speakers == null || speakers.isEmpty())
                return

            handlers.keys.forEach {
                // Spreading a one-element array passes the whole speakers array as a single vararg
                // after code 8, not one argument per speaker; totalVolume is not forwarded.
                it.onExtraCallback(8, *arrayOf(speakers))
            }
        }

        override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
            super.onClientRoleChangeFailed(reason, currentRole)
            handlers.keys.forEach { it.onClientRoleChangeFailed(reason, currentRole) }
        }

        override fun onClientRoleChanged(oldRole: Int, newRole: Int, newRoleOptions: ClientRoleOptions?) {
            super.onClientRoleChanged(oldRole, newRole, newRoleOptions)
            // The ClientRoleOptions are dropped; handlers get only the old and new role.
            handlers.keys.forEach { it.onClientRoleChanged(oldRole, newRole) }
        }

        override fun onConnectionLost() {
            // No engine value comes with this callback, so the fixed payload 3 is sent under code
            // 20.
            handlers.keys.forEach { it.onExtraCallback(20, 3) }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            // Only the new state goes out; the reason is not passed on.
            handlers.keys.forEach { it.onExtraCallback(14, state) }
        }

        override fun onError(err: Int) {
            // Handlers get the raw error code and the engine's text for it from
            // RtcEngine.getErrorDescription.
            handlers.keys.forEach { it.onExtraCallback(9, err, RtcEngine.getErrorDescription(err)) }
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            handlers.keys.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
        }

        override fun onLastmileQuality(quality: Int) {
        }

        override fun onLeaveChannel(stats: RtcStats) {
            handlers.keys.forEach { it.onLeaveChannel(stats) }
        }

        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            super.onLocalAudioStateChanged(state, error)
            // Both the state and the error value are forwarded, in that order, after code 19.
            handlers.keys.forEach { it.onExtraCallback(19, state, error) }
        }

        override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            handlers.keys.forEach { it.onRejoinChannelSuccess(channel, uid, elapsed) }
        }

        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        }

        override fun onRemoteSubscribeFallbackToAudioOnly(uid: Int, isFallbackOrRecover: Boolean) {
            super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            handlers.keys.forEach { it.onRemoteVideoStateChanged(uid, state, reason, elapsed) }
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
            super.onRemoteVideoStats(stats)
        }

        override fun onRemoteVideoTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {
            super.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate)
        }

        override fun onRtcStats(stats: RtcStats) {
            handlers.keys.forEach { it.onRtcStats(stats) }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            handlers.keys.forEach { it.onUserJoined(uid, elapsed) }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            super.onUserMuteAudio(uid, muted)
            handlers.keys.forEach { it.onUserMuteAudio(uid, muted) }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            handlers.keys.forEach { it.onUserMuteVideo(uid, muted) }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            handlers.keys.forEach { it.onUserOffline(uid, reason) }
        }

        override fun onVideoSizeChanged(videoSourceType: Constants.VideoSourceType?, width: Int, height: Int, rotation: Int, timeStamp: Int) {
            handlers.keys.forEach { it.onVideoSizeChanged(videoSourceType, width, height, rotation, timeStamp) }
        }

        override fun onVideoStopped() {
            super.onVideoStopped()
        }

        fun onWarning(warn: Int) {
        }
    }

    fun addHandler(handler: EventHandler) {
        // Adding the same handler twice keeps one entry, so it is called once per event, and a
        // single removeHandler call unregisters it.
        handlers[handler] = 0
    }

    fun removeHandler(handler: EventHandler) {
        // Removing a handler that was never added changes nothing.
        handlers.remove(handler)
    }
}
