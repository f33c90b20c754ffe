/*
 * Holds the create-room form as one state object, changes it in response to screen events, and on
 * confirm turns it into a room-creation request. At start-up it may preselect a paid room type
 * from the stored user's badge, then loads a configuration that fills the ticket price options.
 * onEvent folds each screen event into the state through setState, and Confirm leads to
 * createRoom. createRoom reads the state, builds the request, collects the repository result and
 * sends one-off instructions to the screen through events. Advanced settings use a draft and a
 * committed copy: opening the settings copies the committed values into the draft, and saving
 * copies the draft back.
 */
package noice.app.modules.live.feature.createroom

import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.Participant
import noice.app.modules.live.model.RandomTitle
import noice.app.modules.live.model.RoomData
import noice.app.modules.live.model.createroom.Ticket
import noice.app.modules.live.model.createroom.configs.VipData
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.search.model.SearchResult
import noice.app.utils.PrefUtils
import unnamed.BaseViewModel
import unnamed.DateFormatter
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomHelper
import unnamed.PlaybackState
import unnamed.ResourceStatus
import unnamed.isGreaterOrEqual
import unnamed.isIntMinusOne
import unnamed.isTrue
import unnamed.isZero
import unnamed.toUserSpeaker

class CreateRoomPlusViewModel(
    private val repository: LiveApiRepository,
    private val analytics: LiveRoomAnalytics
) : BaseViewModel() {

    /**
     * The single source of form data. Each branch below replaces it through setState with a copy
     * that changes only its own fields. state exposes this same flow instance, so readers see
     * every update.
     */
    private val _state = MutableStateFlow(CreateRoomPlusState())
    val state: MutableStateFlow<CreateRoomPlusState> = _state

    /**
     * Has no replay and no buffer, so an event emitted while no collector is subscribed is dropped
     * rather than held for a later subscriber.
     */
    private val _events = MutableSharedFlow<UiEvent>()
    val events = _events.asSharedFlow()

    init {
        // When the stored user's creator profile carries the badge flag, the form starts on room
        // type index 0 with isPaid set, which createRoom maps to a public vip room.
        val hasBadge: Boolean? = PrefUtils.getUser()?.creatorProfile?.nPlusBadge
        if (hasBadge.isTrue()) {
            _state.setState {
                copy(
                    roomType = roomType.copy(
                        selectedIndex = 0,
                        isPaid = true
                    )
                )
            }
        }
        // Runs in its own coroutine, so the price options arrive some time after construction and
        // replace whatever rates hold at that moment.
        loadVipSettings()
    }

    /**
     * Asks for the first page of ten random titles. Each shuffle starts a new coroutine.
     * collectLatest cancels the handling of an earlier emission from the same flow when a newer
     * one arrives.
     */
    fun loadRandomTitles() = viewModelScope.launch {
        val query = HashMap<String, String>().apply {
            put("type", "random")
            put("page", "1")
            put("limit", "10")
        }

        repository.getRandomRoomTitles(query)
            .collectLatest { res ->
                when (res?.status) {

                    ResourceStatus.LOADING -> {
                        _state.setState { copy(shuffleLoading = true) }
                    }

                    ResourceStatus.SUCCESS -> {
                        val base = res.data as? BaseModel<*>
                        val list: List<RandomTitle?>? = base?.data as? List<RandomTitle?>

                        if (list != null) {
                            val currentTitle = _state.value.roomName

                            // Drops the title already shown so a shuffle changes it. For example,
                            // with titles [A, B] and current A, only B is left and is picked. If
                            // nothing is left, randomOrNull gives null and roomName becomes an
                            // empty string.
                            val filteredList = list.filter { it?.title != currentTitle }

                            val newRandomTitle = filteredList.randomOrNull()

                            val newTitleText = newRandomTitle?.title.orEmpty()

                            _state.setState {
                                copy(
                                    roomName = newTitleText,
                                    shuffleLoading = false
                                )
                            }
                        } else {
                            // A success whose payload is not a list still clears the spinner,
                            // leaving the title unchanged.
                            _state.setState { copy(shuffleLoading = false) }
                        }
                    }

                    else -> {
                        // Covers ERROR, any other status and a null response, so the spinner never
                        // stays on after a result.
                        _state.setState { copy(shuffleLoading = false) }
                    }
                }
            }
    }

    /**
     * Only a SUCCESS result changes state. Other statuses, and a payload that cannot become
     * VipData, leave both the rates and the configuration as they were.
     */
    private fun loadVipSettings() = viewModelScope.launch {
        repository.getConfiguration("createRoom")
            .collect { res ->
                if (res?.status == ResourceStatus.SUCCESS) {
                    val base = res.data as? BaseModel<*>
                    val data = base?.data
                    val vip: VipData? =
                        if (base != null && data != null) {
                            try {
                                // The untyped payload is written to JSON and read back as VipData,
                                // which turns whatever object data holds into the typed model. An
                                // exception in either step yields null.
                                val json = Gson().toJson(data)
                                if (!json.isNullOrEmpty()) {
                                    try {
                                        Gson().fromJson<VipData>(json, object : TypeToken<VipData>() {}.type)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                } else null
                            } catch (e: Exception) {
                                null
                            }
                        } else null

                    if(vip != null) {
                        // Price options followed by a trailing -1 entry
                        val rates = mutableStateListOf<Int>().apply {
                            // When the configuration has no priceOptions, the current rate items
                            // become the base list instead.
                            val fetchedRates =
                                vip.vipSettings?.priceOptions
                                    ?: _state.value.roomType.rates.items
                            val filtered = fetchedRates

                            addAll(filtered)
                            add(-1)
                        }
                        // The rates and the whole configuration are replaced together in a single
                        // state update.
                        _state.setState {
                            copy(
                                roomType = roomType.copy(
                                    rates = roomType.rates.copy(items = rates)
                                ),
                                configuration = vip
                            )
                        }
                    }
                }
            }
    }


    /**
     * One-off instructions for the screen, delivered once through events instead of being kept in
     * state.
     */
    sealed class UiEvent {
        data class ShowSnackBar(
            val message: String,
            val actionLabel: String? = null,
            val actionOnNewLine: Boolean = false
        ) : UiEvent()

        object NavigateBack : UiEvent()
        object NavigateToVipRoom : UiEvent()
        object NavigateToLiveRoom : UiEvent()
        object ShowSchedulePicker : UiEvent()
        object ShowCoverPicker : UiEvent()
        object ShowSpeakerPicker : UiEvent()
        object ShowTicketSheet : UiEvent()
        object ShowPinChatSheet : UiEvent()
        data class BadgeClick(val participant: Participant?) : UiEvent()

        data class SpeakerClick(val participant: Participant?) : UiEvent()

        object OpenRoomType : UiEvent()
        object OpenAdvanceSettings : UiEvent()
        object RequestClose : UiEvent()

    }

    /**
     * Most branches update state synchronously. ShuffleTitle and Confirm start coroutines, and
     * NewSpeakersIntent returns early when the intent is null.
     */
    fun onEvent(event: CreateRoomPlusEvent) {
        when (event) {

            is CreateRoomPlusEvent.TabSelected -> {
                _state.setState { copy(tabIndex = event.index) }
            }

            is CreateRoomPlusEvent.RoomName -> {
                _state.setState { copy(roomName = event.name) }
            }

            CreateRoomPlusEvent.ShuffleTitle -> {
                loadRandomTitles()
            }

            is CreateRoomPlusEvent.PinComment -> {
                _state.setState { copy(pinText = event.text) }
            }

            is CreateRoomPlusEvent.SpeakerRemove -> {
                // remove changes the existing speakers list object in place, and the copy then
                // carries that same object. Tracking runs whether or not the participant was
                // found.
                val updated = state.value.speakers.apply { remove(event.participant) }
                _state.setState { copy(speakers = updated) }
                analytics.RoomEvents().trackSpeakerCleared(event.participant)
            }


            is CreateRoomPlusEvent.NewSpeakersIntent -> {
                // A null intent ends onEvent here. From API 33 the typed extra lookup is used;
                // older versions use the untyped overload.
                val data = event.intent ?: return
                val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelableArrayListExtra("SELECTED_LIST", SearchResult::class.java)
                } else {
                    data.getParcelableArrayListExtra<SearchResult>("SELECTED_LIST")
                }
                // Each selected result becomes a speaker and is appended to the same list in
                // place. Entries already present are not checked for.
                list?.map { it.toUserSpeaker() }?.let { mapped ->
                    val updated = state.value.speakers.apply { addAll(mapped) }
                    _state.setState { copy(speakers = updated) }
                }
            }

            is CreateRoomPlusEvent.TempAllowSpeakers -> {
                // Draft edits go only to tempAdvSettings. createRoom reads advanceSettings, which
                // they reach only through SaveAdvanceSettings.
                _state.setState {
                    copy(
                        tempAdvSettings = tempAdvSettings.copy(isAllowToBeSpeakersEnabled = event.enabled)
                    )
                }
            }

            is CreateRoomPlusEvent.TempCommentLimit -> {
                _state.setState {
                    copy(
                        tempAdvSettings = tempAdvSettings.copy(commentLimitTimeInSeconds = event.secs)
                    )
                }
            }

            is CreateRoomPlusEvent.TempRecordingTEnabled -> {
                _state.setState {
                    copy(tempAdvSettings = tempAdvSettings.copy(isRecordingRoomEnabled = event.enabled))
                }
            }

            is CreateRoomPlusEvent.SaveRoomType -> {
                _state.setState { copy(roomType = event.roomType) }
            }

            is CreateRoomPlusEvent.SaveAdvanceSettings -> {
                // Commits the edited copy; AdvanceSettingsOpened below restores the edited copy
                // from the committed one, discarding unsaved edits.
                _state.setState { copy(advanceSettings = tempAdvSettings) }
            }

            CreateRoomPlusEvent.DisableRecording -> {
                // Writes the committed settings directly, so it takes effect without
                // SaveAdvanceSettings and without changing the draft.
                _state.setState { copy(advanceSettings = advanceSettings.copy(isRecordingRoomEnabled = false)) }
            }

            CreateRoomPlusEvent.AdvanceSettingsOpened -> {
                _state.setState { copy(tempAdvSettings = advanceSettings) }
            }

            is CreateRoomPlusEvent.SaveSchedule -> {
                _state.setState { copy(schedule = event.schedule) }
            }

            is CreateRoomPlusEvent.CoverUrl -> {
                // A null URL is stored as an empty string, and that string is what the request
                // sends as the cover photo.
                _state.setState { copy(coverUrl = event.url.orEmpty()) }
            }

            CreateRoomPlusEvent.ActivateValidator -> {
                _state.setState { copy(isValidatorActive = true) }
            }

            is CreateRoomPlusEvent.VideoTabAccess -> {
                _state.setState { copy(isVideoTabAccess = event.access) }
            }

            CreateRoomPlusEvent.Confirm -> {
                // Schedule index zero means start now. When PlaybackState reports premium, an
                // immediate room is refused with a snackbar and createRoom is not called.
                if (PlaybackState.isPremium() && state.value.schedule.index.isZero()) {
                    sendUiEvent(
                        UiEvent.ShowSnackBar(
                            BaseApplication.application.getString(R.string.cant_create_roomm)
                        )
                    )
                } else {
                    createRoom()

                }
            }
        }
    }


    /**
     * Emitting inside a coroutine keeps the caller from suspending while the shared flow hands the
     * event on.
     */
    private fun sendUiEvent(event: UiEvent) = viewModelScope.launch {
        _events.emit(event)
    }

    /** A UI event raised by the screen itself, sent round through [events] like the model's own. */
    fun onUiEvent(event: UiEvent) {
        sendUiEvent(event)
    }

    private fun createRoom() = viewModelScope.launch {
        // Ignores a second confirm while a request is in flight. The check and the set both run on
        // viewModelScope's main dispatcher.
        if (_state.value.showLoading) return@launch
        _state.setState { copy(showLoading = true) }
        // For video rooms, speakers are cleared and raise-hand and recording are turned off in the
        // state itself. This happens before the reads below, so the request sees these values.
        if (state.value.mediaType == "video") {
            _state.setState {
                copy(
                    speakers = mutableStateListOf(),
                    advanceSettings = advanceSettings.copy(
                        isAllowToBeSpeakersEnabled = false,
                        isRecordingRoomEnabled = false
                    )
                )
            }
        }
        // Index 0 maps to public and index 1 to private, with isPaid choosing vip over normal. For
        // example, index 1 with isPaid gives vip and private. Any other index falls back to normal
        // and public.
        val (roomType, visibility) = when {
            _state.value.roomType.selectedIndex == 0 && _state.value.roomType.isPaid -> {
                "vip" to "public"
            }

            _state.value.roomType.selectedIndex == 0 -> {
                "normal" to "public"
            }

            _state.value.roomType.selectedIndex == 1 && _state.value.roomType.isPaid -> {
                "vip" to "private"
            }

            _state.value.roomType.selectedIndex == 1 -> {
                "normal" to "private"
            }

            else -> {
                "normal" to "public"
            }
        }

        // Schedule index 0 sends the room as live now; any other index sends it as upcoming.
        val type = if (_state.value.schedule.index == 0) "live" else "upcoming"
        val speakers = _state.value.speakers.toList()


        // Participants typed as host are not sent as invited room participants.
        val finalSpeakers = speakers.filterNot { it.type == "host" }

        // Date and time are joined with a space before normalizing. For an immediate room the
        // string is empty, and scheduledTime below is null.
        val dateTime = if (_state.value.schedule.index.isZero()) "" else
            DateFormatter.normalizeDateTime(_state.value.schedule.date + " " + _state.value.schedule.time)

        // A ticket is sent only when a rate is selected, the index lies within the items, the room
        // is paid, and the chosen item is not the trailing -1. For example, with items [10, 25,
        // -1], index 1 gives price 25 and index 2 gives no ticket.
        val validIndex = state.value.roomType.rates.selectedIndex
        val ticket =
            if (!validIndex.isIntMinusOne()
                && _state.value.roomType.rates.items.lastIndex.isGreaterOrEqual(validIndex)
                && _state.value.roomType.isPaid
                && !_state.value.roomType.rates.items[validIndex].isIntMinusOne()
            ) Ticket(price = _state.value.roomType.rates.items[validIndex]) else null

        val data = RoomData(
            chatWaitTime = _state.value.advanceSettings.commentLimitTimeInSeconds.toInt(),
            isRaiseHandAllowed = _state.value.advanceSettings.isAllowToBeSpeakersEnabled,
            agoraIdentifier = null,
            noiceWebUrl = null,
            recordingUrl = null,
            giftReceiverId = null,
            coverPhotoUrl = _state.value.coverUrl
        )

        val request = CreateRoomRequest(
            data = data,
            category = "",
            language = "",
            isModEnabled = true,
            roomParticipants = ArrayList(finalSpeakers),
            scheduledTime = if (_state.value.schedule.index.isZero()) null else dateTime,
            forum = "",
            type = type,
            title = _state.value.roomName.trim(),
            visibility = visibility,
            roomType = roomType,
            isRecordingEnabled = _state.value.advanceSettings.isRecordingRoomEnabled,
            pinChat = LiveRoomHelper.createPinChat(_state.value.pinText),
            ticket = ticket,
            roomFrom = _state.value.mediaType
        )

        // A flow made by asFlow from LiveData does not complete on its own. This collection stays
        // active until viewModelScope is cancelled, and every later emission passes through the
        // same branches.
        val flow = repository.createPlusRoom(request).asFlow()
        flow.collect { res ->
            when (res?.status) {
                ResourceStatus.LOADING -> {
                    _state.setState { copy(showLoading = true) }
                }

                ResourceStatus.SUCCESS -> {
                    _state.setState { copy(showLoading = false) }
                    // The created room may be null when the payload has another shape. The trigger
                    // and the trackers are still called, with a null id or room.
                    val data = (res.data as? BaseModel<*>)?.data as? LiveRoom
                    LiveTrigger.notifyRoomCreated(
                        id = data?.id,
                        action = type,
                        callSource = "Live_CreateRoom_Page",
                    )

                    // An immediate room sends NavigateToVipRoom, and a scheduled room sends
                    // NavigateToLiveRoom.
                    if (_state.value.schedule.index.isZero()) {
                        sendUiEvent(UiEvent.NavigateToVipRoom)
                    } else {
                        sendUiEvent(UiEvent.NavigateToLiveRoom)
                    }
                    // Analytics run after the navigation event has been launched, so they do not
                    // delay it.
                    val tracker = analytics.RoomEvents()
                    tracker.trackRoomCreated(data)
                    tracker.trackSpeakerInvited(data)
                }

                else -> {
                    _state.setState { copy(showLoading = false) }

                    // A non-empty server message is shown. Otherwise, including for a null
                    // response, the generic creation-failure string is shown.
                    val message = res?.message.takeIf { !it.isNullOrEmpty() }
                        ?: BaseApplication.application.getString(R.string.room_creation_failed)

                    sendUiEvent(UiEvent.ShowSnackBar(message))
                }
            }
        }
    }


}

/**
 * Runs the reducer with the current state as receiver and stores its result. This lets each branch
 * write copy(...) naming only the fields it changes.
 */
private inline fun MutableStateFlow<CreateRoomPlusState>.setState(reducer: CreateRoomPlusState.() -> CreateRoomPlusState) {
    val newStateValue = value.reducer()
    update { newStateValue }
}
