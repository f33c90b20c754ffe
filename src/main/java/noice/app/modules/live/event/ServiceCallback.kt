/*
 * Defines the events a live session can broadcast and a process-wide hub that publishes them on
 * shared flows. The post helpers wrap their arguments in an Event and emit it on eventFlow from a
 * fresh IO coroutine, so callers never suspend. RealtimeEvent and MiscEvent carry lambdas so that
 * whoever collects them can answer the sender. The flows sit in the companion object, so every
 * ServiceCallback instance shares them.
 */
package noice.app.modules.live.event

import io.agora.rtc2.IRtcEngineEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.GsonHolder

/**
 * All events that can be received while being in a live session.
 * @instance object for this class
 * @eventFlow [MutableSharedFlow] for events regarding raw and normal events
 * @miscEventFlow [MutableSharedFlow] for events regarding live session communication
 * @realtimeEventFlow [MutableSharedFlow] for events regarding the participant database
 *
 */
class ServiceCallback : GsonHolder() {
    /**
     * Payloads emitted on eventFlow; collectors tell them apart with a when over these subclasses.
     */
    sealed class Event {
        data class UserJoined(val uid: Int, val elapsed: Int) : Event()
        data class ClientRoleChanges(val newRole: Int?, val clientRole: String) : Event()
        data class UserMuted(val uid: Int, val isMuted: Boolean) : Event()
        data class UserMuteVideo(val uid: Int, val mute: Boolean) : Event()
        data class UserOffline(val uid: Int?) : Event()
        /**
         * isTaskOnRemoveCalled and roomId pass through from postLeaveChannel unchanged.
         */
        data class LeaveChannel(
            val stats: IRtcEngineEventHandler.RtcStats?,
            val isTaskOnRemoveCalled: Boolean,
            val roomId: String?
        ) : Event()

        data class LeaveExpire(
            val stats: IRtcEngineEventHandler.RtcStats?,
            val value: Boolean
        ) : Event()

        /**
         * agoraUid is non-null here because postJoinChannelSuccess maps a null uid to 0L.
         */
        data class JoinChannelSuccess(
            val agoraUid: Long,
            val stats: IRtcEngineEventHandler.RtcStats?
        ) : Event()


        data class RejoinJoinChannelSuccess(
            val agoraUid: Long,
            val isMuted: Boolean
        ) : Event()

        data class ExtraCallBack(val type: Int?, val data: Any?) : Event()
        data class RemoteVideoStateChanged(
            val uid: Int,
            val state: Int,
            val reason: Int,
            val elapsed: Int
        ) : Event()

        /**
         * Carries no data; postEmpty emits this single shared object.
         */
        object EmptyEvent : Event()
    }

    sealed class RealtimeEvent {
        data class RemoveInvertedParticipant(var currentUserId: String) :
            RealtimeEvent()

        /**
         * The collector reports the outcome back to the sender through onCompleted, passing an
         * Exception or null.
         */
        data class UpdateParticipantDataBaseMap(
            var id: String,
            var map: HashMap<String, Any>,
            var onCompleted: (error: Exception?, event: ServiceCallback?) -> Unit
        ) :
            RealtimeEvent()

        data class AddInvertedParticipant(var currentUserId: String, var agoraUid: Long) :
            RealtimeEvent()

        data class RemoveParticipant(var id: String, var isOnTaskRemovedCalled: Boolean) :
            RealtimeEvent()
    }

    sealed class MiscEvent {
        /**
         * onMap lets the collector hand a ServiceCallback back to whoever posted the request.
         */
        data class ParticipantMap(
            var currentUserId: String,
            var clientRole: String,
            var agoraUid: Long,
            var isMuted: Boolean,
            var cts: Long,
            var room: LiveRoom?,
            var onMap: (event: ServiceCallback?) -> Unit
        ) : MiscEvent()

        /**
         * Two callbacks, so the collector can report the role string and the numeric role
         * separately.
         */
        data class EvaluateClientRole(
            var currentUserId: String,
            var room: LiveRoom?,
            var onClientRole: (clientRole: String?) -> Unit,
            var onClientAgoraRole: (clientAgoraRole: Int?) -> Unit
        ) : MiscEvent()

        data class RTCStatsAnalytics(
            var room: LiveRoom?,
            var currentUserId: String,
            var batLevel: Int,
            var stats: IRtcEngineEventHandler.RtcStats
        ) : MiscEvent()
    }

    companion object {
        val instance = ServiceCallback()
        /**
         * Created with no replay and no extra buffer, so an event emitted while nothing collects
         * is dropped, and late collectors never see earlier events.
         */
        val eventFlow = MutableSharedFlow<Event>()
        private val miscEventFlow = MutableSharedFlow<MiscEvent>()

        val realtimeEventFlow = MutableSharedFlow<RealtimeEvent>()
    }

    /**
     * Returns the companion flow, the same object whichever instance is asked.
     */
    fun getEventFlow() = eventFlow

    /**
     * Each call builds a new CoroutineScope that no lifecycle owns and returns its Job; because
     * every emit runs in its own coroutine, two quick posts may reach collectors in either order.
     */
    fun post(event: Event) = CoroutineScope(Dispatchers.IO).launch { eventFlow.emit(event) }


    /**
     * A null uid becomes 0L, e.g. postJoinChannelSuccess(null, s) emits JoinChannelSuccess(0, s).
     */
    fun postJoinChannelSuccess(agoraUid: Long?, stats: IRtcEngineEventHandler.RtcStats?) =
        post(
            Event.JoinChannelSuccess(
                agoraUid ?: 0L, stats
            )
        )

    fun postRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
        post(
            Event.RemoteVideoStateChanged(
                uid, state, reason, elapsed
            )
        )

    fun postLeaveChannel(
        stats: IRtcEngineEventHandler.RtcStats?,
        isTaskOnRemoveCalled: Boolean,
        roomId: String?
    ) = post(
        Event.LeaveChannel(
            stats,
            isTaskOnRemoveCalled,
            roomId
        )
    )

    /**
     * Same null-to-0L rule for the uid as postJoinChannelSuccess; muted becomes isMuted.
     */
    fun postRejoinJoinChannelSuccess(agoraUid: Long?, muted: Boolean) = post(
        Event.RejoinJoinChannelSuccess(
            agoraUid ?: 0L,
            muted
        )
    )

    /**
     * The integer argument becomes newRole and may stay null.
     */
    fun postClientRoleChange(integer: Int?, clientRole: String) =
        post(Event.ClientRoleChanges(integer, clientRole))

    fun postLeaveExpire(stats: IRtcEngineEventHandler.RtcStats?, value: Boolean) = post(
        Event.LeaveExpire(stats, value)
    )

    /**
     * Unlike the agoraUid helpers, a null uid is passed through as null.
     */
    fun postUserOffline(integer: Int?) = post(Event.UserOffline(integer))
    fun postEmpty() = post(Event.EmptyEvent)

    fun postUserMuted(uid: Int, muted: Boolean) = post(Event.UserMuted(uid, muted))
    fun postUserMuteVideo(uid: Int, mute: Boolean) = post(Event.UserMuteVideo(uid, mute))

    /**
     * extra is forwarded untyped, so collectors must cast data according to type.
     */
    fun postExtraCallBack(type: Int?, extra: Any?) = post(Event.ExtraCallBack(type, extra))

    fun postUserJoined(uid: Int, elapsed: Int) = post(Event.UserJoined(uid, elapsed))


}
