package unnamed

import com.google.gson.JsonObject
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase
import org.json.JSONObject

/**
 * Base of the repositories: Gson (through SafePubNubBase's GsonHolder) and the PubNub helpers the live
 * repositories share: channel observables, presence state, subscriptions, and the keys of a speaker's state.
 */
abstract class BaseRepository : SafePubNubBase() {

    fun pubNubLogger(): PubNubLogger = PubNubLogger

    fun errorHandler(): CoroutineExceptionHandler = LiveRoomUtils.exceptionHandler

    // Keys and values of a speaker's presence state on the speakers channel.
    fun mutedKey(): String = "isMuted"
    fun userIdKey(): String = "uuid"
    fun roleKey(): String = "deviceId"
    fun joinEvent(): String = "join"
    fun leaveEvent(): String = "leave"
    fun timeoutEvent(): String = "timeout"
    fun leftValue(): String = "left"

    /** Messages arriving on the channel. */
    fun pubNubObservable(channel: String): Flow<PNMessageResult> =
        PubNubController.messageFlow.filterIsInstance<PNMessageResult>().filter { it.channel == channel }

    /** Presence events (join, leave, timeout, state changes) of the channel. */
    fun pubNubPresenceObservable(channel: String): Flow<PNPresenceEventResult> =
        PubNubController.messageFlow.filterIsInstance<PNPresenceEventResult>().filter { it.channel == channel }

    /** Sets userId's presence state on the channel; for the current user the stored id is used. */
    fun pubNubState(
        channel: String,
        state: JsonObject,
        userId: String,
        isOptimistic: Boolean,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) = updateState(channel, state, userId, UserUtils.isCurrentUser(userId), onSuccess, onFailure)

    /** Subscribes (when asked) for as long as the scope lives. */
    fun subscribeSpeakers(
        channel: String,
        scope: CoroutineScope,
        subscribe: Boolean = true,
        presence: Boolean = false,
        withHistory: Boolean = false,
        timetoken: Long? = null,
    ) = safePubNubScopeSubscription(channel, scope, subscribe, presence, withHistory, timetoken)

    /** Reads userId's presence state on the channel: onState gets (isMuted, uuid). */
    fun subscribeParticipantModel(
        channel: String,
        userId: String,
        onState: (Boolean, String) -> Unit,
        onFailure: () -> Unit
    ) = requestUuid(channel, userId, onState, onFailure)

    fun unsubscribe(channel: String) = unsubscribeChannel(channel)

    /** Runs the block in the scope after each PubNub reconnection. */
    fun onReconnect(scope: CoroutineScope, onReconnection: suspend () -> Unit) =
        watchReconnection(scope) { scope.launch { onReconnection() } }

    /** The last message stored on the room's meta channel, as JSON; null when there is none. */
    suspend fun fetchRoomMeta(channel: String): JSONObject? = suspendCancellableCoroutine { continuation ->
        PubNubController.history(channel, 1) { result: PNHistoryResult? ->
            val entry = result?.messages?.lastOrNull()?.entry
            val payload = if (entry != null && isEncrypted(channel)) PubNubController.decryptPayload(entry) else entry
            val json = try {
                payload?.let { JSONObject(it.toString()) }
            } catch (e: Exception) {
                null
            }
            if (continuation.isActive) continuation.resume(json)
        }
    }
}
