package noice.app.modules.live.feature.details

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.Resource
import org.json.JSONArray
import unnamed.LiveRoomHelper
import unnamed.LiveRoomUtils
import unnamed.ResourceStatus

class RoomDetailsViewModel(
    private val observer: RoomObserver,
    private val meStore: MeStore,
    private val joinUseCase: JoinUseCase
) : BaseViewModel<RoomDetailsUiState, UiEvent>(
    RoomDetailsUiState(),
    observer
) {

    override fun onClearedCustom() {
        // The timer holds a reference to this view model and would keep calling updateState after
        // clearing unless it is cancelled here.
        actionQueue.release()
        countDownTimer?.cancel()
    }

    /* ---------- Logic Runner ---------- */
    private val actionQueue = LatestOnlyLogicRunner()


    /* ---------- Services ---------- */
    private val roomRepository = RoomRepository()
    private val authRepository = AuthRepository()
    private val reminderManager = RoomReminder()
    private var countDownTimer: CountDownTimer? = null

    /* ---------- Service Callback ---------- */
    private val events = EventBusBuilder.getInstance().setThrowSubscriberException(false).build()

    /* ---------- Timer ---------- */

    private fun startTimer(
        coroutineScope: CoroutineScope,
        endTime: Long,
        onFinish: () -> Unit
    ) {
        // Cancel any earlier timer so only one countdown ever writes timeLeft.
        countDownTimer?.cancel()

        // If endTime has already passed, onFinish runs at once and no timer is created. For
        // example, endTime 90,500 ms ahead gives diffMs 90500.
        val diffMs = endTime - System.currentTimeMillis()
        if (diffMs <= 0) {
            onFinish()
            return
        }

        val uiState = state.value
        // formatLongDuration takes whole seconds, so integer division drops the remainder: 90500
        // becomes 90.
        val timeLeft = LiveRoomHelper.instance.formatLongDuration(diffMs / 1000)
        updateState(uiState.copy(timeLeft = timeLeft))

        countDownTimer = object : CountDownTimer(diffMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (reminderManager.isRoomLive(state.value.room)) {
                    buttonStateFor(state.value.room)
                } else if (state.value.buttonState !is RoomDetailButtonState.Join &&
                    LiveRoomUtils.getRoomRole(state.value.room) != "listener" &&
                    millisUntilFinished / 60000 < 5
                ) {
                    // Only an upcoming room switches to Join early; other statuses keep their
                    // current button.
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

            override fun onFinish() {
                onFinish.invoke()
            }
        }.start()
    }

    /* ---------- Lifecycle ---------- */

    fun onResume(roomId: String) {
        synchronizeRoom()
        observeRepository()
        events.register(EventCollector())
    }

    fun onPause() {
        /**
         * clear event bus of service
         */
        events.removeCollector()
        /**
         * cancel job
         */
        actionQueue.stop()
    }

    /* ---------- Actions ---------- */
    fun onMainButtonClick(onStartLive: () -> Unit) {
        val uiState = state.value
        // Clicks are ignored until a room is loaded.
        val room = uiState.room ?: return
        when (uiState.buttonState) {
            is RoomDetailButtonState.CompleteProfile -> {
                refreshFlags(mainButtonLoading = true, isLoading = false)
                viewModelScope.launch {
                    authRepository.onboard(mapOf("provider" to "phone"), Unit)
                    delay(1000)
                    sendUiEvent(UiEvent.ShowSnackBar("You are eligible for this room"))
                    refreshFlags(mainButtonLoading = false, isLoading = false)
                }
            }

            is RoomDetailButtonState.Join -> {
                refreshFlags(isLoading = true, mainButtonLoading = false)
                // Without a token, neither the join nor onStartLive happens.
                val token = meStore.getTokenRoomId(room) ?: return

                // Debug builds show the token in the toast; release builds show only the room id.
                events.notifyToastMessage(if (BuildConfig.DEBUG) "token=$token" else "join room ${room.id}")

                // The join is started before the caller is told to open the live screen.
                joinUseCase.invoke(token = token, coHost = false, ifBatch = false)

                onStartLive.invoke()

            }

            is RoomDetailButtonState.Leave -> {
                observeRepository()
                val roomId = state.value.room?.id ?: return
                viewModelScope.launch {
                    // Leaving sends meta.enabled true. The callback writes its argument into local
                    // meta, then about a second later sends a room update with enabled false.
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
                toggleReminder(room)
            }

            else -> Unit
        }
    }

    fun toggleReminder(room: LiveRoom) {
        // Removing a reminder deletes its notification first; setting one stores the reminder and
        // then sends the notification. Both snackbars use the "reminder_notify" channel.
        if (reminderManager.isReminderSet(room.id)) {
            RoomNotificationHelper.getInstance().deleteReminderNotification(room.id)
            reminderManager.removeReminder(room.id)
            updateState(
                state.value.copy(buttonState = RoomDetailButtonState.SetReminder)
            )

            sendUiEvent(UiEvent.ShowSnackBarWithChannelId("Reminder removed", "reminder_notify"))

        } else {
            reminderManager.setReminder(
                room.id, room.scheduledAt, room.name,
                room.featuredIcon
            )
            updateState(
                state.value.copy(buttonState = RoomDetailButtonState.ReminderSet)
            )
            RoomNotificationHelper.getInstance().sendReminderNotification(
                room.id, room.scheduledAt, room.name,
                room.featuredIcon
            )
            sendUiEvent(UiEvent.ShowSnackBarWithChannelId("You'll be notified annex time", "reminder_notify"))
        }

    }

    /* ---------- Button State ---------- */

    private fun buttonStateFor(room: LiveRoom?) =
        when {
            room == null -> RoomDetailButtonState.Hidden
            room.isInviteRoom -> RoomDetailButtonState.HostControls
            room.status == "ended" -> RoomDetailButtonState.RecordingLink
            room.status == "active" -> RoomDetailButtonState.Leave()
            room.isExpired() -> RoomDetailButtonState.HostControls
            reminderManager.isRoomLive(room) -> RoomDetailButtonState.Join()
            else -> RoomDetailButtonState.SetReminder
        }

    private fun hasJoinPermission(room: LiveRoom?) = room?.hasJoinPermission() == true
    private fun permissionMessage(room: LiveRoom?) =
        "You need ${room?.joinPermission} to join this room"

    /* ---------- State Helpers ---------- */

    private fun refreshButtonState() {
        updateState(state.value.copy(buttonState = buttonStateFor(state.value.room)))
    }

    /**
     * Every flag not passed is reset to false and updateMs to 0, so a call that sets one flag also
     * clears all the others.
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

    private fun updateRoomStatus(status: String) {
        // Status changes go through actionQueue, which is stopped in onPause and released when the
        // view model is cleared.
        actionQueue.run(StatusUpdateAction(status))
    }


    private inner class EventCollector : FlowCollector<ServiceCallback.Event> {
        override suspend fun emit(value: ServiceCallback.Event) {
            handleEvent(value)
        }

        private suspend fun handleEvent(event: ServiceCallback.Event) {
            if (event is ServiceCallback.Event.JoinChannelSuccess) {
                // Show Leave first, then clear the main-button spinner after one second.
                updateState(state.value.copy(buttonState = RoomDetailButtonState.Leave()))
                delay(1000)
                updateState(state.value.copy(mainButtonLoading = false))
            } else if (event is ServiceCallback.Event.RejoinJoinChannelSuccess) {

            } else if (event is ServiceCallback.Event.LeaveChannel) {
                // Only a leave for the room on screen restores Join; an ended room keeps the
                // button buttonStateFor gave it.
                if (event.roomId == state.value.room?.id && state.value.room?.status != "ended") {
                    updateState(state.value.copy(buttonState = RoomDetailButtonState.Join()))
                    refreshFlags(
                        mainButtonLoading = false,
                        isLoading = false
                    )
                }
            } else if (event is ServiceCallback.Event.ExtraCallBack) {
                if (event.data == null) return
                if (event.type == 9) {
                    try {
                        // The payload is round-tripped through Gson into a JSONArray, and index 1
                        // must hold the message string. A non-array payload, a short array or a
                        // non-string element throws and is caught, so no snackbar appears.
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
                refreshButtonState()
            }
        }
    }


    private inner class StatusUpdateAction(private val status: String) : () -> Unit {
        override fun invoke() {
            // Nothing is emitted when the status is unchanged.
            if (status != state.value.room?.status) {
                // A null room stays null, which gives the Hidden button.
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

    private fun synchronizeRoom() {
        observeRepository( )
        val roomId = state.value.room?.id
        roomId?.let {
            viewModelScope.launch {
                // Details are requested with agora_access set to true.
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

    private fun observeRepository() {
        viewModelScope.launch {
            roomRepository.register(RoomRequestApi.RoomDetails, LoadingCollector { loading ->
                refreshFlags(isUpdating = loading, isLoading = loading, mainButtonLoading = loading)
            })
        }
    }

    private inner class LoadingCollector(private val onLoading: (Boolean) -> Unit) :
        FlowCollector<Resource<*>> {
        override suspend fun emit(value: Resource<*>) {
            handleResource(value)
        }

        private fun handleResource(resource: Resource<*>?) {
            // SUCCESS clears the flags. LOADING changes nothing. Any other status, including a
            // null resource, sets them to true.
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

    private inner class SuccessCollector(private val onLoading: (Boolean) -> Unit) :
        FlowCollector<Resource<*>> {
        override suspend fun emit(value: Resource<*>) {
            handleResource(value)
        }

        private fun handleResource(resource: Resource<*>?) {
            // The mapping runs the other way from LoadingCollector: SUCCESS sets isUpdating to
            // true and any other non-LOADING status sets it to false.
            when (resource?.status) {
                ResourceStatus.LOADING -> {

                }

                ResourceStatus.SUCCESS -> {
                    onLoading(true)
                    observer.onRoomSynced(state.value.room)
                }

                else -> {
                    onLoading(false)
                }
            }
        }

    }


    private inner class RoomMetaUpdater(private val onUpdated: (Boolean) -> Unit) :
        (Boolean) -> Job {
        override fun invoke(boolean: Boolean): Job {
            // With no room loaded, updatedRoom stays null and the button becomes Hidden.
            val updatedRoom =
                state.value.room?.copy(meta = state.value.room?.meta?.copy(enabled = boolean))
            updateState(
                state.value.copy(
                    room = updatedRoom,
                    buttonState = buttonStateFor(updatedRoom)
                )
            )
            // The Job is returned so the caller can cancel the delayed follow-up.
            return viewModelScope.launch {
                delay(1000L)
                onUpdated(false)
            }
        }
    }

    private inner class ListenerFlagUpdater(private val isListener: Boolean) : (Boolean) -> Unit {
        override fun invoke(load: Boolean) {
            // Listeners get the spinner on the main button; other roles get the general loading
            // flag.
            if (isListener) {
                updateState(state.value.copy(mainButtonLoading = load))
            } else {
                updateState(state.value.copy(isLoadingFlag = load))
            }
        }
    }
}
