/*
 * Broadcasts live-room events across the app through one hot shared flow. Each helper wraps its
 * arguments in an Event subtype and passes it to emit, which launches a new coroutine on the IO
 * dispatcher to push it into eventFlow. Collectors subscribe to eventFlow, or to its read-only
 * view events, and branch on the sealed Event type. The flow keeps no replay or buffer, so an
 * event reaches only the collectors subscribed when it is sent. The last group of helpers sends
 * events already defined here rather than new ones.
 */
package noice.app.modules.live.event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import noice.app.model.ExtraData
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.message.LiveMessage
import noice.app.utils.Quadruple

import unnamed.PurchaseStatus

object LiveTrigger {

    /**
     * Built with the defaults, so replay is 0 and there is no extra buffer: an event sent while
     * nobody collects is dropped, and a sender suspends until every current collector has taken
     * it. The flow is public and mutable, so code can also emit into it directly without going
     * through emit.
     */
    val eventFlow = MutableSharedFlow<Event>()

    /**
     * Because the class is sealed, a `when` over Event can be exhaustive. Object events compare by
     * identity and data classes by value, but a SharedFlow, unlike a StateFlow, does not drop a
     * value equal to the previous one, so two identical events in a row are both delivered.
     */
    sealed class Event {
        object Start : Event()
        object Stop : Event()
        object Pause : Event()
        object Resume : Event()
        object Close : Event()
        object Expired : Event()
        object Ready : Event()
        object Refresh : Event()
        data class ChatCommentClick(val message: LiveMessage?) : Event()
        data class ChatProfileClick(val message: LiveMessage?) : Event()
        data class ChatTimer(val seconds: String?) : Event()
        data class JoinLiveRoom(val roomId: String) : Event()
        // purchasedRoom is nullable here, but notifyLiveRoomPurchase only accepts a non-null
        // purchase; a null can arrive only from code that builds this event itself.
        data class LiveRoomPurchaseEvent(
            val status: PurchaseStatus,
            val message: String,
            val purchasedRoom: PurchaseResponse.LivePurchase?
        ) : Event()
        data class LiveStreamManagerDestroyed(val room: LiveRoom?) : Event()
        data class OpenAllParticipants(
            val quadruple: Quadruple<String, String, String, Int>,
            val roomContentType: String?
        ) : Event()
        data class OpenLiveBlockList(val roomId: String?) : Event()
        // When built through openLiveDetailPage, targetPageId defaults to "HOME_ACTIVITY" and
        // playContentDirectly defaults to false.
        data class OpenLiveDetailPage(
            val roomId: String?,
            val roomStatus: String?,
            val targetPageId: String,
            val pageSource: String,
            val playContentDirectly: Boolean,
            val extraData: ExtraData?
        ) : Event()
        data class OpenManageParticipantsPage(
            val room: LiveRoom?,
            val clientRole: String,
            val targetPageId: String
        ) : Event()

        data class OpenSpeakerRequest(val room: LiveRoom) : Event()
        data class OpenUserPage(
            val userId: String?,
            val targetPageId: String,
            val extraData: ExtraData?,
        ) : Event()

        data class OpenViewAll(
            val targetPageId: String,
            val pageSource: String,
            val extraData: ExtraData?,
        ) : Event()

        data class ParticipantMute(val roomParticipant: RoomParticipant?) : Event()
        data class ParticipantStateChange(val participant: RoomParticipant?) : Event()
        data class ParticipantsUpdate(private var participants: List<RoomParticipant>? = null) : Event()
        data class PinnedChatUpdated(val room: LiveRoom?) : Event()
        data class RecordingDeleted(val roomId: String?) : Event()
        data class ReminderChanged(
            var data: Any? = null,
        ) : Event()

        data class ReminderUpdated(val roomId: String?, val isOptIn: Boolean) : Event()
        data class RoomCreated(val roomId: String?, val status: String?, val source: String?) : Event()
        data class RoomDeleted(val roomId: String?) : Event()
        data class RoomEdited(val room: LiveRoom?, val message: String?) : Event()
        data class RoomEnded(val room: LiveRoom?, val tag: String?) : Event()
        data class RoomEndedForFragment(val room: LiveRoom?, val tag: String?) : Event()
        data class RoomExpired(private var roomId: String = "") : Event()
        data class RoomLived(val roomId: String?, val status: String?) : Event()
        data class RoomStatusUpdated(val roomId: String?, val status: String?) : Event()
        data class SpeakersPresenceUpdate(val room: LiveRoom?) : Event()
    }

    // Publishes the event on the shared flow from a background coroutine.
    fun emit(event: Event) = CoroutineScope(Dispatchers.IO).launch {
        // Each call starts its own coroutine on the IO pool. Two quick calls, such as notifyStart
        // then notifyStop, are therefore not guaranteed to reach collectors in call order. The
        // returned Job is the only handle to that coroutine.
        eventFlow.emit(event)
    }

    /**
     * Refresh carries no room id, unlike refresh(roomId) further down, which sends
     * RoomStatusUpdated instead.
     */
    fun sendRefreshEvent() = emit(Event.Refresh)
    fun notifyRecordingDeleted(roomId: String?) = emit(Event.RecordingDeleted(roomId))
    fun notifyReminderUpdated(roomId: String?, isOptIn: Boolean) = emit(Event.ReminderUpdated(roomId, isOptIn))
    /**
     * The id, action and callSource arguments fill the roomId, status and source fields, in that
     * order.
     */
    fun notifyRoomCreated(id: String?, action: String?, callSource: String?) = emit(Event.RoomCreated(id, action, callSource))
    fun notifyRoomDeleted(roomId: String?) = emit(Event.RoomDeleted(roomId))
    fun notifyRoomEdited(room: LiveRoom?, message: String?) = emit(Event.RoomEdited(room, message))
    /**
     * Both arguments default to null, so a bare notifyRoomEnded() sends RoomEnded(null, null).
     */
    fun notifyRoomEnded(room: LiveRoom? = null, tag: String? = null) = emit(Event.RoomEnded(room, tag))
    /**
     * RoomEndedForFragment has the same fields as RoomEnded but is a separate type, so a collector
     * that matches one type does not receive the other.
     */
    fun notifyRoomEndedForFragment(room: LiveRoom? = null, tag: String? = null) = emit(
        Event.RoomEndedForFragment(room, tag)
    )

    fun notifyRoomLived(roomId: String?, status: String?) = emit(Event.RoomLived(roomId, status))
    fun notifyExpired() = emit(Event.Expired)
    fun notifyRoomStatusUpdated(roomId: String?, status: String?) = emit(Event.RoomStatusUpdated(roomId, status))
    fun notifyReady() = emit(Event.Ready)
    fun notifySpeakersPresenceUpdate(room: LiveRoom?) = emit(Event.SpeakersPresenceUpdate(room))
    fun notifyStart() = emit(Event.Start)
    fun notifyChatCommentClick(message: LiveMessage?) = emit(Event.ChatCommentClick(message))
    fun notifyChatProfileClick(message: LiveMessage?) = emit(Event.ChatProfileClick(message))
    fun notifyChatTimer(seconds: String?) = emit(Event.ChatTimer(seconds))
    fun notifyStop() = emit(Event.Stop)
    fun notifyPause() = emit(Event.Pause)
    fun notifyResume() = emit(Event.Resume)
    fun joinLiveRoom(roomId: String) = emit(Event.JoinLiveRoom(roomId))
    fun notifyLiveRoomPurchase(status: PurchaseStatus, message: String, purchasedRoom: PurchaseResponse.LivePurchase) = emit(
        Event.LiveRoomPurchaseEvent(status, message, purchasedRoom)
    )
    fun notifyLiveStreamManagerDestroyed(room: LiveRoom?) = emit(Event.LiveStreamManagerDestroyed(room))
    fun openAllParticipants(quadruple: Quadruple<String, String, String, Int>, roomContentType: String?) = emit(
        Event.OpenAllParticipants(quadruple, roomContentType)
    )
    fun openLiveBlockList(roomId: String?) = emit(Event.OpenLiveBlockList(roomId))

    /**
     * Only roomId and roomStatus are required. For example, openLiveDetailPage("r1", "live") sends
     * OpenLiveDetailPage("r1", "live", "HOME_ACTIVITY", "", false, null).
     */
    fun openLiveDetailPage(
        roomId: String?,
        roomStatus: String?,
        targetPageId: String = "HOME_ACTIVITY",
        pageSource: String = "",
        playContentDirectly: Boolean = false,
        extraData: ExtraData? = null
    ) = emit(Event.OpenLiveDetailPage(roomId, roomStatus, targetPageId, pageSource, playContentDirectly, extraData))

    fun openManageParticipantsPage(room: LiveRoom?, clientRole: String, targetPageId: String) = emit(
        Event.OpenManageParticipantsPage(room, clientRole, targetPageId)
    )

    fun notifyClose() = emit(Event.Close)

    fun openSpeakerRequest(room: LiveRoom) = emit(Event.OpenSpeakerRequest(room))
    fun openUserPage(userId: String?, targetPageId: String, extraData: ExtraData? = null) = emit(
        Event.OpenUserPage(userId, targetPageId, extraData)
    )

    /**
     * Every argument has a default, so openViewAll() sends an event targeting "HOME_ACTIVITY" with
     * no extra data.
     */
    fun openViewAll(targetPageId: String = "HOME_ACTIVITY", pageSource: String = "", extraData: ExtraData? = null) = emit(
        Event.OpenViewAll(targetPageId, pageSource, extraData)
    )

    fun participantMute(participant: RoomParticipant?) = emit(Event.ParticipantMute(participant))
    fun participantStateChange(participant: RoomParticipant?) = emit(Event.ParticipantStateChange(participant))
    fun pinnedChatUpdated(room: LiveRoom?) = emit(Event.PinnedChatUpdated(room))

    // The forms the live stream manager calls, on the events above.
    val events: SharedFlow<Event> get() = eventFlow

    /** The chat wait is over: collectors reset the chat input on Stop. */
    fun notifyClear() = notifyStop()

    /** Closing or minimizing the room hides the player sheet. */
    fun close(room: LiveRoom?) = notifyClose()

    /**
     * Sends the same Close object as close and notifyClose, so collectors cannot tell a minimize
     * from a close, and the room is not carried in the event.
     */
    fun minimize(room: LiveRoom?) = notifyClose()

    /**
     * Sends RoomStatusUpdated with a null status, not the Refresh event. Collectors that handle
     * only Refresh will not react to this call.
     */
    fun refresh(roomId: String) = notifyRoomStatusUpdated(roomId, null)

    /**
     * An alias for notifyRoomEdited; the room and message reach collectors unchanged in a
     * RoomEdited event.
     */
    fun onStreamEdited(room: LiveRoom?, message: String?) = notifyRoomEdited(room, message)

    /**
     * An alias for participantStateChange, so collectors receive ParticipantStateChange, not
     * ParticipantsUpdate.
     */
    fun updateParticipant(participant: RoomParticipant?) = participantStateChange(participant)

    /**
     * Sends a SpeakersPresenceUpdate carrying the room; no other room-update event is sent.
     */
    fun updateRoom(room: LiveRoom?) = notifySpeakersPresenceUpdate(room)

    /**
     * Leaving a room is reported as LiveStreamManagerDestroyed, so collectors of that event also
     * handle room leaves.
     */
    fun onRoomLeft(room: LiveRoom?) = notifyLiveStreamManagerDestroyed(room)
}
