/*
 * Backs a live-room detail screen. It reads the room id and launch options from the Bundle
 * arguments, loads room details from the repository, and derives the main button state from the
 * room's status, subtype, role, entitlements and scheduled time. All screen state lives in one
 * MutableStateFlow exposed as `state`, and every write goes through updateState. One-shot actions
 * reach the screen through the `events` SharedFlow via sendUiEvent. Changes also arrive from
 * LiveTrigger events, ServiceCallback events, a room-meta subscription, a room-id observer and
 * player events for the recorded content, and most of them either patch the room in place or
 * reload it. The init block reads the arguments before starting any loader, so every request sees
 * the room id. One CountDownTimer field is shared by scheduleCountdown and startTimer, so starting
 * either one cancels the other.
 */
package noice.app.modules.live.feature.details

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.BuildConfig
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.LiveRoomMeta
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import noice.app.modules.live.stream.core.repository.MetaRepository
import noice.app.modules.live.stream.core.usecase.JoinUseCase
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.player.models.PlayerEvent
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import org.json.JSONArray
import unnamed.AppEvents
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.BaseViewModel
import unnamed.DateFormatter
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomHelper
import unnamed.LiveRoomUtils
import unnamed.LiveRoomViewModel
import unnamed.LiveStreamChecker
import unnamed.NetworkUtils
import unnamed.NotificationPermissionHelper
import unnamed.PlaybackQueue
import unnamed.PlaybackState
import unnamed.ResourceStatus
import unnamed.collectFlowInScope
import unnamed.getRoomRole
import unnamed.isFalse
import unnamed.isTicketedRoom
import unnamed.isTrue
import androidx.lifecycle.asFlow

/**
 * The repositories, stream manager and analytics are injected, while the arguments Bundle is
 * supplied at creation through Factory. The Bundle may be null, in which case the state keeps its
 * defaults and the room stays null until something sets it.
 */
class RoomDetailsViewModel @AssistedInject constructor(
    private val repository: LiveApiRepository,
    private val podcastRepository: ChannelPodcastApiRepository,
    internal val metaRepository: MetaRepository,
    internal val streamManager: LiveStreamManager,
    private val analytics: LiveRoomAnalytics,
    @Assisted private val arguments: Bundle?
) : BaseViewModel() {
    /**
     * This is a read-only view of mutableState, assigned first thing in init. Every reader goes
     * through state.value, so reads always see the latest value written by updateState.
     */
    val state: StateFlow<RoomDetailsState>
    /**
     * Only updateState writes this flow, so every state change gets a fresh updateMs stamp.
     */
    private val mutableState = MutableStateFlow(RoomDetailsState())
    /**
     * This flow has no replay and no buffer, so an event emitted while nothing is collecting
     * `events` is dropped instead of queued.
     */
    private val mutableEvents = MutableSharedFlow<UiEvent>()
    val events = mutableEvents.asSharedFlow()
    /**
     * This object is only used by syncRoomState to observe reminder counts and status changes for
     * the current room id.
     */
    private val subscription = LiveRoomViewModel()

    /**
     * The screen assigns this. The ToggleReminder branch of handleEvent reads it on Android 13 and
     * above to check and request the notification permission.
     */
    var reminderManager: NotificationPermissionHelper? = null
    /**
     * One timer slot is shared by startTimer and scheduleCountdown, and each cancels whatever is
     * running before it starts its own. The timer is also cancelled when the status turns "live"
     * and when the view model is cleared.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * Releases the action runner and stops the countdown, so no tick writes state after teardown.
     */
    override fun onClearedCustom() {
        actionQueue.release()
        countDownTimer?.cancel()
    }

    /* ---------- Logic Runner ---------- */
    private val actionQueue = LatestOnlyLogicRunner()


    /* ---------- Services ---------- */
    private val roomRepository = RoomRepository()
    private val authRepository = AuthRepository()
    private val roomReminder = RoomReminder()
    private val observer = RoomObserver()
    private val meStore = MeStore()
    /**
     * The Join branch of onMainButtonClick invokes this use case, built with its own
     * InvertedParticipantRepository.
     */
    private val joinUseCase = JoinUseCase(InvertedParticipantRepository())

    /* ---------- Service Callback ---------- */
    private val serviceEvents = EventBusBuilder.getInstance().setThrowSubscriberException(false).build()

    /* ---------- Timer ---------- */

    private fun startTimer(
        coroutineScope: CoroutineScope,
        endTime: Long,
        onFinish: () -> Unit
    ) {
        // This also stops a countdown started by scheduleCountdown, because the two share the
        // field.
        countDownTimer?.cancel()

        // Example: endTime 90 s ahead gives diffMs 90000, and the timer then ticks once per second
        // for 90 ticks.
        val diffMs = endTime - System.currentTimeMillis()
        // If the end time is now or in the past, no timer is created and the finish callback runs
        // at once.
        if (diffMs <= 0) {
            onFinish()
            return
        }

        val uiState = state.value
        // formatLongDuration takes seconds, so 90000 ms is passed as 90.
        val timeLeft = LiveRoomHelper.instance.formatLongDuration(diffMs / 1000)
        updateState(uiState.copy(timeLeft = timeLeft))

        // CountDownTimer delivers onTick and onFinish through a Handler bound to the creating
        // thread's Looper. These callbacks therefore write state on that thread.
        countDownTimer = object : CountDownTimer(diffMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (roomReminder.isRoomLive(state.value.room)) {
                    buttonStateFor(state.value.room)
                } else if (state.value.buttonState !is RoomDetailButtonState.Join &&
                    LiveRoomUtils.getRoomRole(state.value.room) != "listener" &&
                    millisUntilFinished / 60000 < 5
                ) {
                    // Join is offered early only when the room is still "upcoming" and fewer than
                    // five whole minutes remain. For example, 299000 ms left gives 299000 / 60000
                    // = 4, which switches to Join, while 300000 ms gives 5, which does not.
                    if (state.value.room?.status == "upcoming") {
                        updateState(state.value.copy(buttonState = RoomDetailButtonState.Join()))
                    }
                }
                /**
                 * force activity to update time-left
                 */
                updateState(
                    state.value.copy(
                        timeLeft = LiveRoomHelper.instance.formatLongDuration(millisUntilFinished / 1000)
                    )
                )
            }

            // This hands off to the caller's callback, which receives no indication of how long
            // the timer ran.
            override fun onFinish() {
                onFinish.invoke()
            }
        }.start()
    }

    /* ---------- Lifecycle ---------- */

    fun onResume(roomId: String) {
        // Re-fetches the room, registers the loading observer, and subscribes a fresh
        // EventCollector. This undoes what onPause tore down.
        synchronizeRoom()
        observeRepository()
        serviceEvents.register(EventCollector())
    }

    fun onPause() {
        /**
         * clear event bus of service
         */
        serviceEvents.removeCollector()
        /**
         * cancel job
         */
        actionQueue.stop()
    }

    /* ---------- Actions ---------- */
    fun onMainButtonClick(onStartLive: () -> Unit) {
        // The branch is chosen from the button state at click time. A state change while a
        // coroutine below is running does not redirect it.
        val uiState = state.value
        // With no room loaded, the click is ignored and no flags change.
        val room = uiState.room ?: return
        when (uiState.buttonState) {
            is RoomDetailButtonState.CompleteProfile -> {
                // refreshFlags resets every flag it is not given. This call therefore also clears
                // isUpdating, canJoin and canLeave while it turns the main-button spinner on.
                refreshFlags(mainButtonLoading = true, isLoading = false)
                viewModelScope.launch {
                    // The spinner stays on through onboarding plus a one-second pause, and only
                    // then is the success snackbar sent and the spinner cleared.
                    authRepository.onboard(mapOf("provider" to "phone"), Unit)
                    delay(1000)
                    sendUiEvent(UiEvent.ShowSnackBar("You are eligible for this room"))
                    refreshFlags(mainButtonLoading = false, isLoading = false)
                }
            }

            is RoomDetailButtonState.Join -> {
                // If meStore yields no token for this room, the click returns here and no loading
                // flag is set.
                val token = meStore.getTokenRoomId(room) ?: return
                refreshFlags(isLoading = true, mainButtonLoading = false)

                // Debug builds show the token in the toast. Other builds show only the room id.
                serviceEvents.notifyToastMessage(if (BuildConfig.DEBUG) "token=$token" else "join room ${room.id}")

                // The join is started but not awaited for success. The Leave state is set later,
                // when EventCollector receives JoinChannelSuccess.
                joinUseCase.invoke(token = token, coHost = false, ifBatch = false)

                // The caller's navigation callback runs right after the join is issued, not after
                // the channel is confirmed.
                onStartLive.invoke()

            }

            is RoomDetailButtonState.Leave -> {
                // The RoomDetails loading observer is registered again before the leave request
                // goes out.
                observeRepository()
                val roomId = state.value.room?.id ?: return
                viewModelScope.launch {
                    // The leave request sends meta enabled = true. When the RoomMetaUpdater is
                    // invoked, it writes the given flag into the local room meta and recomputes
                    // the button. One second later its callback sends an update with enabled =
                    // false, using a no-op updater.
                    roomRepository.onLeaveRoom(
                        roomId,
                        mapOf(
                            "room_id" to roomId,
                            "meta" to mapOf("enabled" to true)
                        ),
                        RoomMetaUpdater {
                            roomRepository.onRoomUpdate(
                                roomId,
                                mapOf(
                                    "id" to roomId,
                                    "meta" to mapOf("enabled" to false)
                                ),
                                RoomMetaUpdater {}
                            )
                        }

                    )
                }
            }

            is RoomDetailButtonState.ReminderSet -> {
                // This path toggles only the local reminder and notification through
                // toggleReminder, not the server opt-in that syncReminder changes.
                toggleReminder(room)
            }

            else -> Unit
        }
    }

    /**
     * The current value of roomReminder.isReminderSet decides the direction. Removing a reminder
     * deletes the scheduled notification and shows SetReminder. Setting one stores it, schedules
     * the notification with the same id, time, title and cover, and shows ReminderSet. Both
     * snackbars carry the "reminder_notify" channel id.
     */
    fun toggleReminder(room: LiveRoom) {
        if (roomReminder.isReminderSet(room.id)) {
            RoomNotificationHelper.getInstance().deleteReminderNotification(room.id)
            roomReminder.removeReminder(room.id)
            updateState(
                state.value.copy(buttonState = RoomDetailButtonState.SetReminder)
            )

            sendUiEvent(UiEvent.ShowSnackBarWithChannelId("Reminder removed", "reminder_notify"))

        } else {
            roomReminder.setReminder(
                room.id, room.scheduledTime, room.title,
                room.data?.coverPhotoUrl
            )
            updateState(
                state.value.copy(buttonState = RoomDetailButtonState.ReminderSet())
            )
            RoomNotificationHelper.getInstance().sendReminderNotification(
                room.id, room.scheduledTime, room.title,
                room.data?.coverPhotoUrl
            )
            sendUiEvent(UiEvent.ShowSnackBarWithChannelId("You'll be notified annex time", "reminder_notify"))
        }

    }

    /* ---------- Button State ---------- */

    private fun buttonStateFor(room: LiveRoom?) =
        when {
            room == null -> RoomDetailButtonState.Hidden
            room.isInvited == true -> RoomDetailButtonState.HostControls
            room.status == "ended" -> RoomDetailButtonState.RecordingLink
            room.status == "active" -> RoomDetailButtonState.Leave()
            room.status == "expired" -> RoomDetailButtonState.HostControls
            roomReminder.isRoomLive(room) -> RoomDetailButtonState.Join()
            else -> RoomDetailButtonState.SetReminder
        }

    /**
     * This is true only when isPriviledgedUser is exactly true. A null room or a null flag counts
     * as false.
     */
    private fun hasJoinPermission(room: LiveRoom?) = room?.isPriviledgedUser == true
    /**
     * When subtype is null, the Kotlin template inserts the text "null".
     */
    private fun permissionMessage(room: LiveRoom?) =
        "You need ${room?.subtype} to join this room"

    /* ---------- State Helpers ---------- */

    private fun refreshButtonState() {
        // This recomputes the button with buttonStateFor, not computeButtonState, from the room
        // currently in state.
        updateState(state.value.copy(buttonState = buttonStateFor(state.value.room)))
    }

    /**
     * All seven values are copied on every call, and each one left out falls back to false or 0.
     * For example, refreshFlags(isUpdating = true) also clears mainButtonLoading, isLoadingFlag
     * and canJoin. The updateMs passed here is overwritten by updateState's timestamp.
     */
    private fun refreshFlags(
        initialLoading: Boolean = false,
        mainButtonLoading: Boolean = false,
        isLoading: Boolean = false,
        isUpdating: Boolean = false,
        canJoin: Boolean = false,
        canLeave: Boolean = false,
        updateMs: Long = 0L
    ) {
        updateState(
            state.value.copy(
                initialLoading = initialLoading,
                mainButtonLoading = mainButtonLoading,
                isLoadingFlag = isLoading,
                isUpdating = isUpdating,
                canJoin = canJoin,
                canLeave = canLeave,
                updateMs = updateMs
            )
        )
    }

    internal fun updateRoomStatus(status: String) {
        // Status changes are wrapped as an action and handed to actionQueue instead of being
        // applied directly.
        actionQueue.run(StatusUpdateAction(status))
    }


    /**
     * Translates call-service events into state. Because the JoinChannelSuccess branch suspends on
     * delay inside emit, the flags are cleared one second after the button switches.
     */
    private inner class EventCollector : FlowCollector<ServiceCallback.Event> {
        override suspend fun emit(value: ServiceCallback.Event) {
            handleEvent(value)
        }

        private suspend fun handleEvent(event: ServiceCallback.Event) {
            if (event is ServiceCallback.Event.JoinChannelSuccess) {
                // Show Leave first, then clear the main-button spinner and loading flag after one second.
                updateState(state.value.copy(buttonState = RoomDetailButtonState.Leave()))
                delay(1000)
                updateState(state.value.copy(mainButtonLoading = false, isLoadingFlag = false))
            } else if (event is ServiceCallback.Event.RejoinJoinChannelSuccess) {

            } else if (event is ServiceCallback.Event.LeaveChannel) {
                // Join is offered again only when the left channel belongs to this room and the
                // room has not ended. Events for other rooms are ignored.
                if (event.roomId == state.value.room?.id && state.value.room?.status != "ended") {
                    updateState(state.value.copy(buttonState = RoomDetailButtonState.Join()))
                    refreshFlags(
                        mainButtonLoading = false,
                        isLoading = false
                    )
                }
            } else if (event is ServiceCallback.Event.ExtraCallBack) {
                if (event.data == null) return
                // Only events of type 9 are read. The payload is serialized with Gson and parsed
                // as a JSON array, and element 1 is used as the message. For example, a payload of
                // ["a", "Muted"] shows "Muted". A payload that is not an array, is too short, or
                // has a non-string second element throws, and the error is printed with no
                // snackbar shown.
                if (event.type == 9) {
                    try {
                        val jsonArray = JSONArray(Gson().toJson(event.data))
                        val message: String = jsonArray.get(1) as String
                        /**
                         * show the message as a snack bar
                         */
                        sendUiEvent(UiEvent.ShowSnackBar(message))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (event is ServiceCallback.Event.ClientRoleChanges) {
                // A role change can change the button, so it is recomputed through buttonStateFor.
                refreshButtonState()
            }
        }
    }


    /**
     * This is a callable action, so it can be queued in actionQueue. It does nothing when the
     * status is unchanged. With no room, the copy stays null and the button becomes Hidden.
     */
    private inner class StatusUpdateAction(private val status: String) : () -> Unit {
        override fun invoke() {
            if (status != state.value.room?.status) {
                val updatedRoom = state.value.room?.copy(status = status)
                updateState(
                    state.value.copy(
                        room = updatedRoom,
                        buttonState = buttonStateFor(updatedRoom)
                    )
                )
            }
        }
    }

    /**
     * This does nothing when the room has no id. Otherwise it requests room details with the two
     * flags in the body, and SuccessCollector toggles isUpdating through refreshFlags. That means
     * each emission also resets the other loading flags.
     */
    private fun synchronizeRoom() {
        observeRepository( )
        val roomId = state.value.room?.id
        roomId?.let {
            viewModelScope.launch {
                roomRepository.onRoomDetails(
                    roomId, mapOf(
                        "room_id" to it,
                        "agora_access" to true
                    ), void = SuccessCollector { isLoading ->
                        refreshFlags(isUpdating = isLoading)
                    }
                )
            }
        }
    }

    /**
     * Each call launches a new registration of a LoadingCollector for RoomDetails. That collector
     * drives isUpdating, isLoadingFlag and mainButtonLoading together.
     */
    private fun observeRepository() {
        viewModelScope.launch {
            roomRepository.register(RoomRequestApi.RoomDetails, LoadingCollector { loading ->
                refreshFlags(isUpdating = loading, isLoading = loading, mainButtonLoading = loading)
            })
        }
    }

    /**
     * LOADING emissions change nothing. SUCCESS clears the three flags and passes the current room
     * to observer.onRoomLoaded. Any other status, including a null resource, turns all three flags
     * on.
     */
    private inner class LoadingCollector(private val onLoading: (Boolean) -> Unit) :
        FlowCollector<Resource<*>> {
        override suspend fun emit(value: Resource<*>) {
            handleResource(value)
        }

        private fun handleResource(resource: Resource<*>?) {
            when (resource?.status) {
                ResourceStatus.LOADING -> {

                }

                ResourceStatus.SUCCESS -> {
                    onLoading(false)
                    observer.onRoomLoaded(state.value.room)
                }

                else -> {
                    onLoading(true)
                }
            }
        }
    }

    /**
     * This is used by synchronizeRoom. On SUCCESS, it passes the current room to
     * observer.onRoomSynced after clearing the flag.
     */
    private inner class SuccessCollector(private val onLoading: (Boolean) -> Unit) :
        FlowCollector<Resource<*>> {
        override suspend fun emit(value: Resource<*>) {
            handleResource(value)
        }

        private fun handleResource(resource: Resource<*>?) {
            // Unlike LoadingCollector, every non-LOADING status, SUCCESS included, sets
            // isUpdating to false.
            when (resource?.status) {
                ResourceStatus.LOADING -> {

                }

                ResourceStatus.SUCCESS -> {
                    onLoading(false)
                    observer.onRoomSynced(state.value.room)
                }

                else -> {
                    onLoading(false)
                }
            }
        }

    }


    /**
     * This is passed as the completion handler for leave and update requests. invoke writes the
     * given Boolean into meta.enabled, recomputes the button with buttonStateFor, and returns a
     * Job that calls onUpdated(false) after one second. With no room, the room stays null and the
     * button becomes Hidden.
     */
    private inner class RoomMetaUpdater(private val onUpdated: (Boolean) -> Unit) :
        (Boolean) -> Job {
        override fun invoke(boolean: Boolean): Job {
            val updatedRoom =
                state.value.room?.copy(meta = state.value.room?.meta?.copy(enabled = boolean))
            updateState(
                state.value.copy(
                    room = updatedRoom,
                    buttonState = buttonStateFor(updatedRoom)
                )
            )
            return viewModelScope.launch {
                delay(1000L)
                onUpdated(false)
            }
        }
    }

    /**
     * The Boolean chosen at construction decides which flag a load callback drives:
     * mainButtonLoading for a listener, isLoadingFlag otherwise.
     */
    private inner class ListenerFlagUpdater(private val isListener: Boolean) : (Boolean) -> Unit {
        override fun invoke(load: Boolean) {
            if (isListener) {
                updateState(state.value.copy(mainButtonLoading = load))
            } else {
                updateState(state.value.copy(isLoadingFlag = load))
            }
        }
    }

    init {
        // This must be assigned before anything below reads state.value or calls updateState.
        state = mutableState.asStateFlow()
        // If ROOM_ID is missing, the room starts with an empty id. PLAY_CONTENT_DIRECTLY defaults
        // to false, and a missing ROOM_STATUS leaves createRoomStatus null.
        arguments?.let { bundle ->
            updateState(
                state.value.copy(
                    room = LiveRoom(bundle.getString("ROOM_ID") ?: ""),
                    createRoomStatus = bundle.getString("ROOM_STATUS"),
                    playContentDirectly = bundle.getBoolean("PLAY_CONTENT_DIRECTLY"),
                    extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33 and above, the typed getParcelable is used. On older versions,
                        // the safe cast makes any value that is not an ExtraData become null.
                        bundle.getParcelable("EXTRA_DATA", ExtraData::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
                    }
                )
            )
        }

        // If a stream is already running, a pause is broadcast through LiveTrigger as soon as the
        // screen opens.
        if(LiveStreamChecker.isStreaming()) LiveTrigger.notifyPause()

        // The cache is skipped only when no ROOM_STATUS was passed. When a creation status is
        // present, the repository is allowed to use cached data.
        loadRoomDetails(
            isRefresh = true,
            skipCache = state.value.createRoomStatus == null
        )

        // These must start after the room id is in state, because the meta subscription and the
        // room observer capture the room or id at call time.
        getConfiguration()
        observeLiveTriggers()
        observeServiceCallback()
        subscribeToRoomUpdates()
        syncRoomState()

    }

    /**
     * Every configuration emission re-runs scheduleCountdown, which restarts the timer from the
     * current room's schedule.
     */
    fun getConfiguration() = viewModelScope.launch {
        repository.getConfiguration("roomDetail").collect {
            scheduleCountdown()
        }
    }

    /**
     * This fills `content` only when the response unwraps to BaseModel holding Content, and other
     * emissions are ignored. handleEvent then plays the recording instead of sharing when content
     * is set.
     */
    fun loadChannelPodcast(slug: String) = viewModelScope.launch {
        podcastRepository.getEpisodeDetails(slug).asFlow().collect { resource ->
            ((resource?.data as? BaseModel<*>)?.data as? Content)?.let { updateState(state.value.copy(content = it)) }
        }
    }

    /**
     * isRefresh only controls whether the main-button spinner is shown. A null room id is
     * requested as an empty string, and participants are requested through a JSON-array string.
     */
    fun loadRoomDetails(isRefresh: Boolean = false, skipCache: Boolean = true) =
        viewModelScope.launch {
            val setLoadMainButton: (Boolean) -> Unit = { loading ->
                if (isRefresh) updateState(state.value.copy(mainButtonLoading = loading))
            }
            setLoadMainButton(true)
            repository.getRoomDetails(
                state.value.room?.id ?: "",
                hashMapOf("includeEntities" to "[\"roomParticipants\"]"),
                skipCache
            ).asFlow().collect { resource ->
                setLoadMainButton(false)
                ((resource.data as? BaseModel<*>)?.data as? LiveRoom)?.let { newRoom ->
                    updateState(state.value.copy(
                        room = newRoom,
                        buttonState = computeButtonState(newRoom)
                    ))
                    // An ended room with a contentId also loads its recording details.
                    if (newRoom.status == "ended") newRoom.contentId?.let { loadChannelPodcast(it) }
                    // Only refreshes run startStatusTimer. It clears createRoomStatus afterwards,
                    // so the creation follow-up happens once.
                    if (isRefresh) startStatusTimer()
                    scheduleCountdown()
                    // These run after every room emission. autoJoinIfReady and playRoomContent
                    // each guard themselves against repeating.
                    autoJoinIfReady()
                    playRoomContent()
                }
            }
        }

    /**
     * Signed-out users get a HandleNonLoginUser event carrying the source and action, and onLogin
     * runs only for signed-in users.
     */
    fun requireLogin(source: String,action : String = "liveJoin", onLogin: () -> Unit) {
        if (!PrefUtils.isLoggedIn()) sendUiEvent(UiEvent.HandleNonLoginUser(source,action))
        else onLogin()
    }

    /**
     * A null argument leaves that field untouched. When both are given, two state writes happen,
     * isPlaying first.
     */
    private fun setLoaderFlags(isPlaying: Boolean? = null, isLoading: Boolean? = null) {
        if (isPlaying != null) updateState(
            state.value.copy(
                recordedPlay = state.value.recordedPlay.copy(isPlaying = isPlaying)
            )
        )
        if (isLoading != null) updateState(
            state.value.copy(
                recordedPlay = state.value.recordedPlay.copy(isLoading = isLoading)
            )
        )
    }

    /**
     * A null roomId matches when the current room or its id is null.
     */
    private fun runIfRoomMatches(roomId: String?, action: () -> Unit) {
        if (state.value.room?.id == roomId) action()
    }

    /**
     * This returns true when offline, after queuing the "requires internet" snackbar, so callers
     * return early.
     */
    fun checkOffline(): Boolean {
        val isConnected = NetworkUtils.isConnected(
            BaseApplication.tag.applicationContext
        )
        if (!isConnected) sendUiEvent(UiEvent.ShowSnackBarRes(R.string.this_action_requires_internet))
        return !isConnected
    }

    /**
     * For "live", the screen navigates into the room after four seconds. For "upcoming", the
     * server reminder is synced and the scheduled-room sheet is shown. Any other value does
     * nothing. In every case the creation status is then cleared, so later refreshes do not repeat
     * this.
     */
    private fun startStatusTimer() = viewModelScope.launch {
        when (state.value.createRoomStatus) {
            "live" -> {
                delay(4000)
                sendUiEvent(UiEvent.NavigateToRoom)
            }
            "upcoming" -> {
                // syncReminder launches its own coroutine and is not awaited, so the sheet event
                // is sent immediately.
                syncReminder()
                sendUiEvent(UiEvent.ShowScheduleRoomCreatedSheet("upcoming"))
            }
        }
        updateState(state.value.copy(createRoomStatus = null))
    }

    fun handleEvent(event: RoomDetailsEvent) {
        when (event) {
            RoomDetailsEvent.MainButtonClick -> {
                // The offline check comes before the login check, so signed-out users without a
                // network see only the offline snackbar.
                if (checkOffline()) return

                requireLogin("login-on-live-room", onLogin = {
                    when (state.value.buttonState) {
                        is RoomDetailButtonState.Join -> {
                            // For Join, the first matching rule wins. An active stream is only
                            // paused, with no navigation. A user who cannot join gets the login
                            // prompt. The host of a ticketed room gets the start sheet. Everyone
                            // else navigates to the room.
                            if (LiveStreamChecker.isStreaming()) LiveTrigger.notifyPause()
                            else if (!PrefUtils.canJoinLive()) sendUiEvent(UiEvent.ShowLoginPrompt)
                            else if (state.value.room.isTicketedRoom() && state.value.room.getRoomRole() == "host")
                                sendUiEvent(UiEvent.ShowStartRoom)
                            else sendUiEvent(UiEvent.NavigateToRoom)
                        }
                        is RoomDetailButtonState.Leave -> sendUiEvent(UiEvent.ShowLeaveDialog)
                        is RoomDetailButtonState.Locked -> sendUiEvent(UiEvent.ShowLocked)
                        is RoomDetailButtonState.ReminderRemove, is RoomDetailButtonState.ReminderSet -> handleEvent(
                            RoomDetailsEvent.ToggleReminder
                        )
                        else -> Unit
                    }
                })
            }
            RoomDetailsEvent.PlayRecordingOrShare -> {
                // A recording can be played only once the room has ended and its content has
                // loaded. Otherwise the share sheet opens.
                when(state.value.room?.status) {
                    "ended" -> {
                        if(state.value.content != null) sendUiEvent(UiEvent.PlayRecording)
                        else sendUiEvent(UiEvent.ShowRoomShare)
                    }
                    else -> {
                        sendUiEvent(UiEvent.ShowRoomShare)
                    }
                }
            }
            RoomDetailsEvent.Back -> sendUiEvent(UiEvent.NavigateBack)
            is RoomDetailsEvent.PlayRecorded -> {
                // When the player already holds this content, this toggles it by passing the
                // opposite of isPlaying. When it is not the playing entity, the source is tagged
                // and the live room is queued. The two checks are independent, so both can run.
                if (PlaybackState.playbackId == state.value.room?.contentId) {
                    val isPlaying = AppUtils.getPlayerController(event.context)?.isPlaying().isTrue()
                    PlaybackQueue.PlaybackQueueBuilder().playOrPause(event.context, !isPlaying)
                }
                if (PlaybackState.playingEntityId != state.value.room?.contentId) {
                    PlaybackState.setPlaybackSource( "LIVE_DETAIL_PAGE",
                        state.value.room?.contentId.orEmpty())
                    state.value.room?.let {
                        PlaybackQueue.PlaybackQueueBuilder().setLiveRoom(it).setPageSource("live_page")
                            .playMedia(event.context)
                    }
                }
            }
            RoomDetailsEvent.ToggleReminder -> {
                if (checkOffline()) return
                // The login source is set only when the user is already opted in. Otherwise an
                // empty source is sent.
                requireLogin(
                    if (state.value.room?.meta?.reminderOptIn.isTrue()) "login-on-live-reminder" else "",
                    onLogin = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && reminderManager?.isPermissionGranted.isFalse()
                            && state.value.room?.meta?.reminderOptIn.isFalse()
                        ) {
                            reminderManager?.requestPermission()
                            return@requireLogin
                        }
                        syncReminder()
                    })
            }
            RoomDetailsEvent.Share -> {
                if (checkOffline()) return
                sendUiEvent(UiEvent.ShowShareSheet)
            }
            RoomDetailsEvent.Start -> {
                if (checkOffline()) return
                // This opens the room's web URL with the VIP title, and does nothing when the URL
                // is null or empty.
                requireLogin("", "voucherPurchase", onLogin = {
                    state.value.room?.data?.noiceWebUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                        sendUiEvent(UiEvent.StartBrowser(url, R.string.vip_room))
                    }
                })
            }
            // LoadRoomDetails, the trigger reloads and LoginSuccess all call loadRoomDetails(true, false):
            // a refresh that may use the cache.
            RoomDetailsEvent.LoadRoomDetails -> loadRoomDetails(true, false)
            is RoomDetailsEvent.MainButtonLoading -> updateState(state.value.copy(mainButtonLoading = event.loading))
            is RoomDetailsEvent.UpdateState -> updateState(event.state)
            is RoomDetailsEvent.RecordedPlayingState -> handlePlayerEvent(event.playerEvent)

            is RoomDetailsEvent.LoginSuccess -> loadRoomDetails(true, false)
            else -> Unit
        }
    }

    /**
     * This observes updates for the room id, or an empty id if there is none. Count strings are
     * parsed to Int, and unparseable ones are skipped: "12" sets reminderCount 12, while "abc"
     * changes nothing. Status strings go to handleStatusChange, and the last two callbacks are
     * no-ops.
     */
    fun syncRoomState() {
        subscription.observeId(
            state.value.room?.id ?: "",
            { count ->
                count.toIntOrNull()?.let { reminderCount ->
                    updateState(
                        state.value.copy(
                            room = state.value.room?.copy(meta = state.value.room?.meta?.copy(reminderCount = reminderCount))
                        )
                    )
                }
            },
            { status -> handleStatusChange(status) },
            { },
            { }
        )
    }

    fun observeLiveTriggers() {
        // Most events apply only when their room id matches the current room. Expired reloads and
        // Start closes the page for any room. RoomEdited and RoomEndedForFragment replace the
        // whole room with the event's copy.
        collectFlowInScope(LiveTrigger.eventFlow) { event ->
            when (event) {
                is LiveTrigger.Event.RoomEdited -> runIfRoomMatches(event.room?.id) {
                    event.room?.let { updateState(state.value.copy(room = it, buttonState = computeButtonState(it))) }
                }
                is LiveTrigger.Event.Resume -> Unit
                is LiveTrigger.Event.ReminderUpdated -> runIfRoomMatches(event.roomId) {
                    loadRoomDetails(true, false)
                }
                is LiveTrigger.Event.RoomStatusUpdated -> runIfRoomMatches(event.roomId) {
                    loadRoomDetails(true, false)
                }
                is LiveTrigger.Event.Expired -> loadRoomDetails(true, false)
                is LiveTrigger.Event.RoomLived -> runIfRoomMatches(event.roomId) {
                    loadRoomDetails(true, false)
                }
                is LiveTrigger.Event.RecordingDeleted -> runIfRoomMatches(event.roomId) {
                    loadRoomDetails(true, false)
                }
                is LiveTrigger.Event.RoomDeleted -> runIfRoomMatches(event.roomId) {
                    sendUiEvent(UiEvent.ClosePage)
                }
                is LiveTrigger.Event.RoomEndedForFragment -> runIfRoomMatches(event.room?.id) {
                    event.room?.let { updateState(state.value.copy(room = it, buttonState = computeButtonState(it))) }
                }
                is LiveTrigger.Event.LiveStreamManagerDestroyed -> runIfRoomMatches(event.room?.id) {
                    updateState(state.value.copy(buttonState = computeButtonState(state.value.room)))
                }
                is LiveTrigger.Event.Start -> sendUiEvent(UiEvent.ClosePage)
                is LiveTrigger.Event.SpeakersPresenceUpdate -> runIfRoomMatches(event.room?.id) {
                    event.room?.let { updateState(state.value.copy(room = it)) }
                }
                is LiveTrigger.Event.LiveRoomPurchaseEvent -> runIfRoomMatches(event.purchasedRoom?.id) {
                    loadRoomDetails(true, false)
                }
                else -> Unit
            }
        }
    }


    fun handlePlayerEvent(playerEvent: PlayerEvent) {
        // PLAY sets only isPlaying and leaves the loader as it is. Unknown event names are
        // ignored.
        when (playerEvent.event) {
            "PLAY_SHOW_LOADER" -> setLoaderFlags(true, true)
            "PAUSE_END_LOADER" -> setLoaderFlags(false, false)
            "SHOW_LOADER" -> setLoaderFlags(isLoading = true)
            "END_LOADER" -> setLoaderFlags(isLoading = false)
            "PLAY" -> setLoaderFlags(isPlaying = true)
            else -> Unit
        }
    }

    private fun syncReminder() = viewModelScope.launch {
        // When the user is already opted in and their role is not "listener", nothing is sent and
        // the spinner never starts.
        if (state.value.room?.meta?.reminderOptIn.isTrue()
            && state.value.room.getRoomRole() != "listener"
        ) return@launch

        // The spinner is shown for every button state except Locked.
        val event = state.value.buttonState !is RoomDetailButtonState.Locked
        val helper: (Boolean) -> Unit = { loading ->
            if (event) updateState(state.value.copy(mainButtonLoading = loading))
        }
        helper(true)

        // This runs for each emission of the repository flow. It stops the spinner, writes the new
        // opt-in into the meta, and recomputes the button with computeButtonState.
        val userItemHelper = { reminderOptIn: Boolean ->
            helper(false)
            val room = state.value.room?.copy(meta = state.value.room?.meta?.copy(reminderOptIn = reminderOptIn))
            updateState(state.value.copy(room = room, buttonState = computeButtonState(room)))
        }

        // The current opt-in chooses the call: opted-in rooms remove the reminder, and others set
        // it.
        if (state.value.room?.meta?.reminderOptIn.isTrue()) {
            repository.removeReminder(state.value.room?.id ?: "").collect {
                userItemHelper(false)
            }
        } else {
            repository.setReminder(state.value.room?.id ?: "").collect {
                userItemHelper(true)
            }
        }
    }

    
    private fun autoJoinIfReady() {
        // Only rooms whose status is "live" or "grace" can auto-join.
        if (state.value.room?.status != "live" && state.value.room?.status != "grace") return

        // playContentDirectly is cleared before the click is simulated, so later reloads cannot
        // trigger a second automatic join.
        if (state.value.playContentDirectly && state.value.buttonState is RoomDetailButtonState.Join) {
            updateState(
                state.value.copy(
                    playContentDirectly = false
                )
            )
            handleEvent(RoomDetailsEvent.MainButtonClick)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The timer is also cancelled here, so a running countdown cannot outlive the view model.
        countDownTimer?.cancel()
    }

    private fun playRoomContent(): Job = viewModelScope.launch {
        val contentId = state.value.room?.contentId
        // Player events are attached once per view model, and never when the room has no content
        // id.
        if(contentId.isNullOrEmpty() || state.value.recordedPlay.isEventsAttached) {
            return@launch
        }
        updateState(
            state.value.copy(
                recordedPlay = state.value.recordedPlay.copy(
                    isEventsAttached = true,
                )
            )
        )

        // The listener is keyed by the content id string, and each event is passed to
        // handlePlayerEvent for the recorded-play flags.
        AppEvents.playerBus().collectEventsForId(state.value.room?.contentId.toString()) { playerEvent ->
            handlePlayerEvent(playerEvent)
        }

    }

    /**
     * The first matching branch wins. For example, a VIP room where the user is a listener without
     * privilege, has no ticket or voucher, and the ticket status is "closed" gives TicketClosed.
     * An upcoming room with opt-in, where the current user is the host and the scheduled time has
     * passed (diff ≤ 0), gives Join. The same host before that time gets ReminderRemove.
     */
    fun computeButtonState(
        room: LiveRoom?
    ): RoomDetailButtonState {

        val vip = (room?.subtype == "vip")
        val ticketed = (room?.subtype == "ticketed")
        // A null isPriviledgedUser counts as false, so any listener without that flag is locked.
        val locked = room?.getRoomRole() == "listener" &&
                !(room?.isPriviledgedUser ?: false)
        val entitled = room?.isTicketPurchased.isTrue()
                || room?.isVoucherRedeemed.isTrue()

        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        // Milliseconds until the scheduled start, 0 when no schedule is set
        val diff = if (!room?.scheduledTime.isNullOrEmpty()) {
            // The scheduled time is converted with the same pattern for input and output, and then
            // parsed with the default locale.
            val convertedDate = DateFormatter.convertDateFormat(
                room?.scheduledTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val date = dateFormat.parse(convertedDate)
            val currentDate = Calendar.getInstance().time
            date!!.time - currentDate.time
        } else 0L
        return when {
            // If the stream manager reports this room as current, Leave is shown even when the
            // room has ended.
            streamManager.isCurrentRoom(room) -> RoomDetailButtonState.Leave()
            (room?.status == "ended" || room?.status == "cancelled") -> RoomDetailButtonState.Ended()
            vip && locked && !entitled && (room?.ticket?.status == "upcoming") -> {
                RoomDetailButtonState.TicketYetToOpen()
            }
            vip && locked && !entitled && (room?.ticket?.status == "closed") -> {
                RoomDetailButtonState.TicketClosed()
            }
            vip && locked && !entitled -> RoomDetailButtonState.Locked()

            room?.status == "upcoming" && room.meta?.reminderOptIn.isTrue() -> {
                if (room.roomHost?.user?.id == PrefUtils.currentUser()?.id && diff <= 0)
                    RoomDetailButtonState.Join()
                else RoomDetailButtonState.ReminderRemove()
            }
            room?.status == "upcoming" && room.meta?.reminderOptIn.isFalse() -> {
                RoomDetailButtonState.ReminderSet()
            }

            // A ticketed room that is locked for this user without a purchase falls to the legacy
            // ticket button. Any other case gets Join.
            ticketed && locked && !entitled -> {
                RoomDetailButtonState.JoinLegacyTicketed()
            }

            else -> RoomDetailButtonState.Join()
        }
    }

    fun subscribeToRoomUpdates() = viewModelScope.launch {
        // This subscribes with the room as it stands when called, which in init is the
        // Bundle-seeded room holding only an id. Each update parses the whole meta JSON with Gson
        // and replaces the room's meta.
        metaRepository.subscribeToRoomMeta(
            state.value.room,
            this,
            false,
            true,
            true,
            true,
            { true },
            { metaJSON, _ ->
                updateState(
                    state.value.copy(
                        room = state.value.room?.copy(meta = Gson().fromJson(metaJSON.toString(), LiveRoomMeta::class.java))
                    )
                )
            }
        )
    }

    fun observeServiceCallback() {
        // Of the service events, only EmptyEvent is handled, and it clears the recorded-play
        // loader.
        collectFlowInScope(ServiceCallback.eventFlow) { event ->
            when (event) {
                ServiceCallback.Event.EmptyEvent -> setLoaderFlags(isLoading = false)
            }
        }
    }

    fun updateState(newState: RoomDetailsState) {
        // The timestamp is written into newState before publishing it. Because updateMs is a
        // copied state field, a value that otherwise equals the current state still usually counts
        // as a change.
        newState.updateMs = System.currentTimeMillis()
        mutableState.value = newState
    }

    private fun handleStatusChange(status: String) {
        // Only "live", "ended" and "cancelled" are acted on. Each writes the new status and clears
        // createRoomStatus, and other statuses are ignored.
        val refreshAction = {
            updateState(state.value.copy(
                createRoomStatus = null,
                room = state.value.room?.copy(status = status)
            ))
        }
        when (status) {
            "live" -> {
                refreshAction()
                // Once the room is live, the schedule countdown stops ticking.
                countDownTimer?.cancel()
            }
            "ended" -> refreshAction()
            "cancelled" -> {
                refreshAction()
                // Analytics runs after the state update, so it receives the room with status
                // "cancelled".
                analytics.trackRoomCancelled(state.value.room)
            }
        }
    }

    /**
     * Launching here lets non-suspending callers send events. The Job is returned but not needed.
     */
    fun sendUiEvent(uiEvent: UiEvent) = viewModelScope.launch {
        mutableEvents.emit(uiEvent)
    }

    private fun scheduleCountdown() {
        // A countdown runs only for an "upcoming" room with a scheduled time.
        if (state.value.room?.status != "upcoming" || state.value.room?.scheduledTime.isNullOrEmpty()) return
        // When the countdown ends or the time is already past, scheduleTime is cleared.
        val onTimerFinish = { updateState(state.value.copy(scheduleTime = null)) }

        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            .parse(
                DateFormatter.convertDateFormat(
                    state.value.room?.scheduledTime!!,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            ) ?: return

        // Example: a start two minutes ahead gives about 120000 ms. Each one-second tick then
        // writes the remaining milliseconds into scheduleTime.
        val time = date.time - Calendar.getInstance().time.time
        if (time > 0) {
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(time, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    updateState(state.value.copy(scheduleTime = millisUntilFinished))
                }

                override fun onFinish() {
                    onTimerFinish()
                }
            }
            countDownTimer?.start()
        } else onTimerFinish()
    }

    /**
     * Dagger generates this factory. It takes the Bundle as the assisted argument.
     */
    @dagger.assisted.AssistedFactory
    interface Factory {
        fun create(arguments: Bundle?): RoomDetailsViewModel
    }

    companion object {
        /**
         * This passes the assisted factory and Bundle to ModelFactory, for callers that need a
         * ViewModelProvider.Factory.
         */
        fun provideFactory(
            assistedFactory: Factory,
            bundle: Bundle?
        ): ViewModelProvider.Factory = ModelFactory(assistedFactory, bundle)
    }

    /**
     * These are one-shot commands for the screen, sent through sendUiEvent and dropped if nobody
     * is collecting `events`.
     */
    sealed interface UiEvent {
        object ClosePage : UiEvent
        data class ShowSnackBarRes(val stringRes: Int) : UiEvent
        data class ShowSnackBar(val string: String) : UiEvent
        data class ShowSnackBarWithChannelId(val string: String, val channelId: String) : UiEvent
        data class ShowModerationDialog(val moderation: Moderation?) : UiEvent
        object ShowLeaveDialog : UiEvent
        object ShowConfirm : UiEvent
        object ShowShareSheet : UiEvent
        object NavigateToRoom : UiEvent
        object PlayRecording : UiEvent
        object ShowLocked : UiEvent
        data class ShowScheduleRoomCreatedSheet(val status: String) : UiEvent
        object ShowStartRoom : UiEvent
        data class StartBrowser(val url: String, val titleRes: Int) : UiEvent
        object ShowRoomShare : UiEvent
        object ShowLoginPrompt : UiEvent
        object NavigateBack : UiEvent
        data class HandleNonLoginUser(val experiment: String, val actionName: String?) : UiEvent
    }
}
