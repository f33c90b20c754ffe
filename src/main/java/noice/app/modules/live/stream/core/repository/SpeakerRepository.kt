package noice.app.modules.live.stream.core.repository

import noice.app.modules.live.model.RaiseHand
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.stream.common.Presence
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase.History
import org.json.JSONObject
import noice.app.rest.apiinterfaces.LiveApiInterface
import retrofit2.HttpException
import retrofit2.Response
import unnamed.RetrofitManager
import unnamed.AppUtils
import unnamed.BaseRepository
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomKeys
import unnamed.ResourceStatus

class SpeakerRepository(private val analytics: LiveRoomAnalytics) : BaseRepository() {

    /** The live API behind the calls below; each answers the reply's body and throws on an HTTP error. */
    private val service = object {
        fun <T> Response<T>.bodyOrThrow(): T? = if (isSuccessful) body() else throw HttpException(this)
        suspend fun updateInvite(body: UpdateRaiseHand, roomId: String, userId: String) = RetrofitManager
            .live(LiveApiInterface::class.java).updateInvite(PrefUtils.accessToken, roomId, userId, body).bodyOrThrow()
    }

    /** After a raise-hand request went through (LiveStreamViewModel): the speaker-request analytics. */
    fun richFollowerFlow(room: LiveRoom) = analytics.trackSpeakerRequestSent(BaseApplication.getAppContext(), room)

    @Suppress("UNCHECKED_CAST")
    fun getUserList(
        map: HashMap<String, Any>,
        roomId: String?
    ): Flow<Resource<BaseModel<ArrayList<RoomParticipant>>>?> =
        flow<Resource<Any>?> { getUserListFlow(1, null, this@SpeakerRepository, HashMap(map.mapValues { it.value.toString() }), roomId) }
            .flowOn(Dispatchers.IO).catch { RaiseHandErrorMapper()(this, it) } as Flow<Resource<BaseModel<ArrayList<RoomParticipant>>>?>

    @Suppress("UNCHECKED_CAST")
    fun inviteUser(body: InviteUser, roomId: String) =
        flow<Resource<Any>?> { InviteUserNetworkBoundFlowResource<Any>(this, 1, null, this@SpeakerRepository, body, roomId) }
            .flowOn(Dispatchers.IO).catch { RaiseHandErrorMapper()(this, it) } as Flow<Resource<BaseModel<Any>?>?>

    fun updateInvite(
        body: UpdateRaiseHand,
        roomId: String,
        userId: String = PrefUtils.getCurrentUser()?.id ?: ""
    ) =
        flow { emit(Resource.success(service.updateInvite(body, roomId, userId))) }
            .flowOn(Dispatchers.IO).catch { emit(Resource.error(it)) }

    @Suppress("UNCHECKED_CAST")
    fun raiseHand(body: RaiseHandRequest, roomId: String) =
        flow<Resource<Any>?> { RaiseHandNetworkBoundFlow(1, null, this@SpeakerRepository, body, roomId)(this) }
            .flowOn(Dispatchers.IO).catch { RaiseHandErrorMapper()(this, it) } as Flow<Resource<BaseModel<RaiseHand>?>?>

    @Suppress("UNCHECKED_CAST")
    fun updateSpeakerRequest(body: UpdateRaiseHand, roomId: String, userId: String) =
        flow<Resource<Any>?> { updateSpeakerRequestFlow(1, null, this@SpeakerRepository, body, roomId, userId) }
            .flowOn(Dispatchers.IO).catch { RaiseHandErrorMapper()(this, it) } as Flow<Resource<BaseModel<Boolean>?>?>

    fun logRoomCancelled(room: LiveRoom?) = room?.let {
        val context = BaseApplication.getAppContext()
        analytics.trackRoomCancelled(it)
    }

    fun logRoomEvent(enabled: Boolean, room: LiveRoom) {
        analytics.trackMicToggle(enabled, room)
    }

    /**
     * Sets the mute state of [userId] on the speakers channel of the room.
     *
     * @param roomId         The room id
     * @param userId         The UUID to set the state on.
     * @param onSuccess      Callback invoked on successful state update.
     * @param onFailure      Callback invoked on state update failure.
     */
    fun setSpeakerMuted(
        roomId: String,
        isMuted: Boolean,
        userId: String = PrefUtils.getCurrentUser()?.id ?: "",
        isOptimistic: Boolean,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        val state = JsonObject().apply {
            addProperty(mutedKey(), isMuted)
            addProperty(userIdKey(), userId)
            addProperty(roleKey(), PrefUtils.getDeviceId())
        }
        val channel = LiveRoomKeys.speakersChannel(roomId)
        pubNubState(
            channel, state, userId, isOptimistic,
            onSuccess, onFailure
        )
    }

    /**
     * Sets the join and mute state of [userId] on the speakers channel of the room,
     * retrying a failed update up to five times.
     */
    fun setSpeakerState(
        roomId: String,
        isJoined: Boolean,
        isMuted: Boolean,
        userId: String = PrefUtils.getCurrentUser()?.id ?: ""
    ) {
        val channel = LiveRoomKeys.speakersChannel(roomId)
        val state = JsonObject().apply {
            addProperty(joinEvent(), if (isJoined) joinEvent() else leftValue())
            addProperty(userIdKey(), userId)
            addProperty(mutedKey(), isMuted)
            addProperty(roleKey(), PrefUtils.getDeviceId())
        }
        sendRaiseHand(channel, state, userId, Ref.IntRef(), 5)
    }

    /** Sends [payload] while fewer than [count] retries were made; a failed send retries through [RetryHandRequest]. */
    fun sendRaiseHand(channel: String, payload: JsonObject, requestId: String, retries: Ref.IntRef, count: Int) {
        if (retries.element < count)
            pubNubState(channel, payload, requestId, false, {}, RetryHandRequest(retries, this, channel, payload, requestId, count))
    }

    /**
     * Observes the presence channel of the room.
     *
     * @param updateLoadingState Subscribes to the channel first and unsubscribes once the job completes.
     * @param onObserve Callback invoked with each presence event.
     */
    fun onObservePnpres(
        room: LiveRoom?,
        scope: CoroutineScope,
        updateLoadingState: Boolean,
        onObserve: (PNPresenceEventResult) -> Unit
    ) {
        val channel = LiveRoomKeys.pnpresChannel(room)
        // Default history settings; not used for the presence channel.
        History()
        if (updateLoadingState) {
            PubNubController.subscribe(channel, false)
            pubNubLogger().logSubscribed(channel, false)
        }
        scope.launch(errorHandler()) {
            pubNubPresenceObservable(channel).collect { onObserve(it) }
        }.invokeOnCompletion {
            if (updateLoadingState) unsubscribeChannel(channel)
        }
    }

    /**
     * Observes presence on the speakers channel of the room.
     *
     * @param onScopeEndedUnsubscribe Invoked after unsubscribing once the job completes.
     * @param onPresence Callback invoked with each presence event.
     */
    fun observePresence(
        room: LiveRoom?,
        scope: CoroutineScope,
        subscribe: Boolean,
        onScopeEndedUnsubscribe: () -> Unit = {},
        onPresence: (PNPresenceEventResult) -> Unit
    ): DisposableHandle {
        val channel = LiveRoomKeys.speakersChannel(room?.id)
        return scope.launch(errorHandler()) {
            if (subscribe) PubNubController.subscribe(channel, true)
            pubNubPresenceObservable(channel).collect { onPresence(it) }
        }.invokeOnCompletion {
            if (subscribe) {
                unsubscribeChannel(channel)
                onScopeEndedUnsubscribe()
            }
        }
    }

    /**
     * Fetches the given users and delivers them as speakers of the room.
     *
     * @param room The room holding host and participant data.
     * @param userIds The ids of the users to fetch.
     * @param onSpeakers A callback which is invoked with the fetched speakers.
     */
    fun startSpeakerJob(
        room: LiveRoom,
        userIds: ArrayList<String>,
        scope: CoroutineScope,
        updateLoadingState: Boolean = true,
        onSpeakers: (ArrayList<RoomParticipant>) -> Unit
    ): Job = scope.launch {
        getUserList(hashMapOf<String, Any>("userIds" to userIds.joinToString(",")), room.id)
            .collect(SpeakerResourceCollector(updateLoadingState, this@SpeakerRepository, onSpeakers, room))
    }

    /**
     * Unsubscribes from the presence channel of the room.
     *
     * @param room The room to unsubscribe from
     */
    fun unsubscribeRoom(room: LiveRoom?) =
        unsubscribeChannel(LiveRoomKeys.pnpresChannel(room))

    /**
     * Unsubscribes from the speakers channel of the room.
     */
    fun unsubscribeSpeakers(room: LiveRoom?) =
        unsubscribeChannel(LiveRoomKeys.speakersChannel(room?.id))

    /**
     * Subscribes to the presence channel of the room.
     */
    fun subscribePnpres(
        room: LiveRoom?,
        scope: CoroutineScope,
        subscribe: Boolean = true
    ) {
        subscribeSpeakers(LiveRoomKeys.pnpresChannel(room), scope, subscribe)
    }

    /**
     * Subscribes to the speakers channel of the room.
     *
     * @param room The [LiveRoom] room holding the channel name.
     * @param timetoken The timetoken to subscribe from, if any.
     */
    fun setRaiseHandState(
        room: LiveRoom?,
        scope: CoroutineScope,
        resetData: Boolean = true,
        timetoken: Long?
    ) {
        subscribeSpeakers(
            LiveRoomKeys.speakersChannel(room?.id),
            scope,
            resetData,
            true,
            timetoken != null,
            timetoken
        )
    }

    /**
     * Observes raised hand requests of [userId] in the room.
     *
     * @param room                  The [LiveRoom] room holding the channel name.
     * @param userId                The user whose raised hand channel is observed.
     * @param calculateStateChangeForAllChannel Subscribes to the channel first and unsubscribes once the job completes.
     * @param history               Which history to fetch on start and on reconnection.
     * @param onObserve             Callback invoked with each message and its timetoken.
     */
    fun onObserveRaisedHandRequests(
        userId: String = PrefUtils.getCurrentUser()?.id ?: "",
        room: LiveRoom?,
        scope: CoroutineScope,
        calculateStateChangeForAllChannel: Boolean,
        history: History = History(initialFetch = true, onFailure = {}),
        onObserve: (JsonElement, Long?) -> Unit
    ) {
        val channel = LiveRoomKeys.raisedHandChannel(room, userId)
        if (calculateStateChangeForAllChannel) {
            PubNubController.subscribe(channel, false)
            pubNubLogger().logSubscribed(channel, false)
        }
        scope.launch(errorHandler()) {
            pubNubObservable(channel).collect { onObserve(it.message, it.timetoken) }
        }.invokeOnCompletion {
            if (calculateStateChangeForAllChannel) unsubscribeChannel(channel)
        }
        if (history.initialFetch) {
            PubNubController.fetchHistory(channel, history.count) { items ->
                items?.forEach { onObserve(it.entry, it.timetoken) }
            }
        }
        if (history.reconnectionFetch) {
            watchReconnection(scope) {
                PubNubController.fetchHistory(channel, history.count) { items ->
                    items?.forEach { onObserve(it.entry, it.timetoken) }
                }
            }
        }
    }

    private fun markSpeakers(
        speakers: ArrayList<RoomParticipant>,
        SpeakerCallback: (ArrayList<RoomParticipant>) -> Unit,
        roomId: String
    ) {
        for (i in speakers.indices) {
            val channel = LiveRoomKeys.speakersChannel(roomId)
            subscribeParticipantModel(
                channel,
                speakers[i].user?.id ?: "",
                MuteStateUpdater(speakers, i, SpeakerCallback)
            ) {}
        }
    }

    /**
     * Handles a presence event of the room and reports speaker changes to [onSpeaker].
     */
    fun handlePresence(
        result: PNPresenceEventResult,
        room: LiveRoom,
        scope: CoroutineScope,
        onSpeaker: (presence: Presence) -> Unit
    ) {
        when (result.event) {
            joinEvent() -> {
                // Join events need no handling here.
            }
            timeoutEvent() -> onSpeaker(Presence.TimeOut(uuid = result.uuid))

            leaveEvent() -> onSpeaker(Presence.Leave(uuid = result.uuid))

            else -> if (result.state != null) {
                val state = JSONObject(result.state.toString())
                val isSpeaking = if (state.has(joinEvent()) && state.get(joinEvent()) == joinEvent()) state.get(joinEvent()) else null
                val muted = (if (state.has(mutedKey())) state.get(mutedKey()) as? Boolean else null) ?: true
                val eventUUID = (if (state.has(userIdKey())) state.get(userIdKey()) as? String else null)
                    ?: result.uuid
                val speakers = arrayListOf(eventUUID)
                if (isSpeaking != null) {
                    startSpeakerJob(room, speakers, scope, false) { participants ->
                        participants.forEach { onSpeaker(Presence.Join(it.apply { isMuted = muted })) }
                    }
                } else {
                    if (result.uuid != PrefUtils.getCurrentUser()?.id) {
                        // Another user changed the state of the current user, so mute the current user
                        if (eventUUID == PrefUtils.getCurrentUser()?.id) {
                            setSpeakerMuted(room.id ?: "", true, eventUUID, false, {}, {})
                        }
                    }
                    onSpeaker(Presence.StateChange(uuid = eventUUID, isMuted = muted))
                }
            }
        }
    }

    /**
     * Reports the ids of the users present on the speakers channel of the room,
     * again after every reconnection.
     *
     * @param onUserIds Callback invoked with the ids of the present users.
     */
    fun observeUserIds(
        room: LiveRoom,
        scope: CoroutineScope,
        onUserIds: (List<String?>) -> Unit
    ) {
        val channel = LiveRoomKeys.speakersChannel(room.id)
        PubNubController.hereNow(channel) { result ->
            onUserIds(result?.channels?.get(channel)?.occupants?.map { occupant ->
                occupant.uuid
            } ?: arrayListOf())
        }
        watchReconnection(scope) {
            PubNubController.hereNow(channel) { result ->
                onUserIds(result?.channels?.get(channel)?.occupants?.map { occupant ->
                    occupant.uuid
                } ?: arrayListOf())
            }
        }
    }

    /**
     * @param isRoomHostCheck Whether to fetch each speaker's mute state before delivering the list.
     * @param repository The repository for speaker.
     * @param onSpeakers The callback triggered with the speakers.
     */
    class SpeakerResourceCollector(
        private val isRoomHostCheck: Boolean,
        private val repository: SpeakerRepository,
        private val onSpeakers: (ArrayList<RoomParticipant>) -> Unit,
        private val room: LiveRoom,
    ) : FlowCollector<Resource<BaseModel<ArrayList<RoomParticipant>>>?> {

        override suspend fun emit(value: Resource<BaseModel<ArrayList<RoomParticipant>>>?) {
            if (value == null || value.status != ResourceStatus.SUCCESS) return
            val listOfSpeakers = value.data?.data ?: return
            listOfSpeakers.map {
                if (room.roomHost?.user?.id == it.user?.id) {
                    val index = listOfSpeakers.indexOf(it)
                    it.type = "host"
                    listOfSpeakers[index] = it
                } else it.type = "speaker"

                if (room.roomParticipants?.contains(it) == true) {
                    val index = room.roomParticipants?.indexOf(it) ?: 0
                    val storedSpeaker = room.roomParticipants?.get(index)

                    val speaker = storedSpeaker
                    it.isMuted = speaker?.isMuted == true
                    it.isSpeaking = speaker?.isSpeaking == true

                    val updatedIndex = listOfSpeakers.indexOf(it)
                    listOfSpeakers[updatedIndex] = it
                }
            }
            when {
                isRoomHostCheck -> repository.markSpeakers(listOfSpeakers, onSpeakers, room.id ?: "")
                else -> onSpeakers(listOfSpeakers)
            }
        }
    }

    // The speaker operations the live stream manager calls, on the functions above.

    /** The current user leaves the speakers (when resubscribed as a listener). */
    fun removeSpeaker(room: LiveRoom?) = setSpeakerState(room?.id.orEmpty(), isJoined = false, isMuted = true)

    /** The current user joins the speakers, muted. */
    fun addSpeaker(room: LiveRoom?) = setSpeakerState(room?.id.orEmpty(), isJoined = true, isMuted = true)

    /** Listeners follow the room's presence channel. */
    fun subscribeAsListener(room: LiveRoom?, scope: CoroutineScope) = subscribePnpres(room, scope)

    /** Speakers follow the speakers channel; callback, when given, runs once the subscription is made. */
    fun subscribeAsSpeaker(room: LiveRoom?, scope: CoroutineScope, callback: (() -> Unit)?) {
        setRaiseHandState(room, scope, timetoken = null)
        callback?.invoke()
    }

    fun updateSpeakerState(roomId: String, isJoined: Boolean, isMuted: Boolean) =
        setSpeakerState(roomId, isJoined, isMuted)

    /** The ids of the users present on the speakers channel, now and after each reconnection. */
    fun fetchListeners(room: LiveRoom, scope: CoroutineScope, onListeners: (List<String?>) -> Unit) =
        observeUserIds(room, scope, onListeners)

    /** Loads the users behind the ids as the room's speakers. */
    fun fetchSpeakers(
        model: LiveRoom,
        currentListeners: List<String?>,
        scope: CoroutineScope,
        callback: (ArrayList<RoomParticipant>) -> Unit
    ) = startSpeakerJob(model, ArrayList(currentListeners.filterNotNull()), scope, onSpeakers = callback)

    fun setMuteState(roomId: String, isMuted: Boolean, isForced: Boolean, onSuccess: () -> Unit, onFailure: () -> Unit) =
        setSpeakerMuted(roomId, isMuted, isOptimistic = isForced, onSuccess = onSuccess, onFailure = onFailure)

    /** Publishes the current user's mute state on the speakers channel. */
    fun publishMuteState(isMuted: Boolean, room: LiveRoom?) =
        setSpeakerMuted(room?.id.orEmpty(), isMuted, isOptimistic = false, onSuccess = {}, onFailure = {})

    /** Raise-hand requests addressed to the current user, parsed; callback's first argument: in the room. */
    fun observeRaiseHandRequests(
        model: LiveRoom?,
        scope: CoroutineScope,
        isSpeaker: Boolean,
        callback: (Boolean, RaiseHand) -> Unit
    ) = onObserveRaisedHandRequests(room = model, scope = scope, calculateStateChangeForAllChannel = true) { json, _ ->
        val raiseHand = try {
            Gson().fromJson(json, RaiseHand::class.java)
        } catch (e: Exception) {
            null
        }
        if (raiseHand != null) callback(true, raiseHand)
    }

    /** The user id of each presence event of the room. */
    fun observePnpres(room: LiveRoom?, scope: CoroutineScope, updateLoadingState: Boolean, onSpeakerId: (String) -> Unit) =
        onObservePnpres(room, scope, updateLoadingState) { event -> event.uuid?.let(onSpeakerId) }
}
