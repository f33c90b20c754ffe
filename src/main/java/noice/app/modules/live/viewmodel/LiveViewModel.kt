/*
 * A ViewModel for live rooms that hands room create, update, delete, start and pin-chat calls to
 * the live repository and casts the returned LiveData to typed resources. It also runs the
 * reminder flows in viewModelScope and turns each status into caller callbacks. It collects
 * end-of-room stats into the summary section of `viewState` and reports progress through the
 * shared `events` flow. observeRoom reads `room` for the host name, picture and title, so if
 * `room` is not set first, those summary fields become null.
 */
package noice.app.modules.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.LiveViewState
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.PinChatImpl
import noice.app.modules.live.model.summary.LiveRoomSummaryItemViewState
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.stream.core.usecase.InvertedParticipantUseCases
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.rest.Resource
import unnamed.BaseViewModel
import unnamed.LiveRoomViewModel
import unnamed.ResourceStatus

class LiveViewModel(
    private val repository: LiveApiRepository,
    private val channelRepository: ChannelPodcastApiRepository,
    val invertedParticipantUseCases: InvertedParticipantUseCases,
) : BaseViewModel() {

    var room: LiveRoom? = null
    val helper: LiveRoomViewModel = LiveRoomViewModel()

    /**
     * Each map value is turned into its string form before the call, so 20 becomes "20".
     * retrieveCache is passed to the repository unchanged.
     */
    fun fetchRoomWithCache(
        id: String,
        map: HashMap<String, Any>,
        retrieveCache: Boolean,
    ): LiveData<Resource<BaseModel<LiveRoom>>> {
        // Generic erasure leaves this cast unchecked, so it never fails here; a wrong element type
        // would only fail later, when the data is read.
        @Suppress("UNCHECKED_CAST")
        return repository.getRoomDetails(
            id,
            HashMap(map.mapValues { it.value.toString() }),
            retrieveCache
        ) as LiveData<Resource<BaseModel<LiveRoom>>>
    }

    fun createRoom(request: CreateRoomRequest): LiveData<Resource<BaseModel<LiveRoom>>> {
        @Suppress("UNCHECKED_CAST")
        return repository.createRoom(request) as LiveData<Resource<BaseModel<LiveRoom>>>
    }

    fun updateRoomById(
        request: CreateRoomRequest,
        roomId: String,
    ): LiveData<Resource<BaseModel<LiveRoom>>> {
        @Suppress("UNCHECKED_CAST")
        return repository.updateRoom(roomId, request) as LiveData<Resource<BaseModel<LiveRoom>>>
    }

    fun pinChat(roomId: String, pinChat: PinChat?): LiveData<Resource<BaseModel<PinChatImpl.Details>>> {
        @Suppress("UNCHECKED_CAST")
        return repository.updatePinChat(roomId, pinChat) as LiveData<Resource<BaseModel<PinChatImpl.Details>>>
    }

    /**
     * Collects the repository's remove-reminder flow for the room, sending a null id as an empty
     * string.
     */
    fun loadRoomSummary(
        roomId: String?,
        onCompleted: () -> Unit, onSuccess: () -> Unit, onFailure: () -> Unit
    ): Job {
        return viewModelScope.launch {
            repository.removeReminder(roomId ?: "").collect {
                when (it?.status) {
                    ResourceStatus.SUCCESS -> onSuccess()
                    // return@collect ends handling for this emission only, so onCompleted is
                    // skipped while loading and collection continues.
                    ResourceStatus.LOADING -> return@collect
                    else -> onFailure()
                }
                // Runs after every emission except LOADING.
                onCompleted()
            }
        }
    }

    /**
     * Collects the set-reminder flow, with the same callback rules as loadRoomSummary.
     */
    fun loadRoomDetails(
        roomId: String?,
        onCompleted: () -> Unit, onSuccess: () -> Unit, onFailure: () -> Unit
    ): Job {
        return viewModelScope.launch {
            repository.setReminder(roomId ?: "").collect {
                when (it?.status) {
                    ResourceStatus.SUCCESS -> onSuccess()
                    ResourceStatus.LOADING -> return@collect
                    else -> onFailure()
                }
                // Reached after SUCCESS and after any other status, including a null resource.
                onCompleted()
            }
        }
    }

    fun deleteRoom(roomId: String, request: CreateRoomRequest): LiveData<Resource<BaseModel<Map<String, Boolean>>>> {
        @Suppress("UNCHECKED_CAST")
        return repository.deleteRoom(roomId, request) as LiveData<Resource<BaseModel<Map<String, Boolean>>>>
    }

    /**
     * Uses the same repository updateRoom call as updateRoomById.
     */
    fun startRoom(roomId: String, request: CreateRoomRequest): LiveData<Resource<BaseModel<LiveRoom>>> {
        @Suppress("UNCHECKED_CAST")
        return repository.updateRoom(roomId, request) as LiveData<Resource<BaseModel<LiveRoom>>>
    }

    /**
     * observeRoom changes the end-summary part of this object in place rather than replacing the
     * whole state.
     */
    var viewState = LiveViewState()
    /**
     * JvmName is needed because the `viewState` property already generates a JVM getter named
     * getViewState, and without it the two would clash.
     */
    @JvmName("currentViewState")
    fun getViewState(): LiveViewState = viewState

    /**
     * Created with no replay or extra buffer, so emit suspends until every subscriber takes the
     * event, and an event sent with no subscribers is dropped.
     */
    val events: MutableSharedFlow<Event> = MutableSharedFlow()
    @JvmName("eventFlow")
    fun getEvents(): MutableSharedFlow<Event> = events

    @JvmName("assignRoom")
    fun setRoom(room: LiveRoom?) {
        this.room = room
    }

    @JvmName("currentRoom")
    fun getRoom(): LiveRoom? {
        return this.room
    }

    // Events of type 5 belong to the live room end summary stats
    fun observeRoom(id: String) = viewModelScope.launch(Dispatchers.IO) {
        // Collects on the IO dispatcher and handles each status the repository emits.
        repository.getLiveRoomEndStats(id).collect {
            // Read once per emission, so the assignments below change the state's own summary
            // object.
            val viewState = getViewState().viewStateLiveRoomEndSummary
            when (it?.status) {
                ResourceStatus.SUCCESS -> {
                    // A fresh list is built, so `items` is replaced as a whole and any stat that
                    // is null is left out. Items are added in the order duration 1, participants
                    // 2, chats 3, shares 5, reactions 4.
                    val tempStat = arrayListOf<LiveRoomSummaryItemViewState>()
                    ((it.data as? BaseModel<*>)?.data as? noice.app.modules.live.model.summary.LiveStats)?.let { data ->
                        viewState.userName = room?.roomHost?.user?.userName
                        viewState.userProfilePic = room?.roomHost?.user?.originalImage
                        viewState.description = room?.title
                        data.duration?.let {
                            val viewStateModel = data.toViewState(1, it)
                            tempStat.add(viewStateModel)
                        }
                        data.participants?.let {
                            val viewStateModel = data.toViewState(2, it)
                            tempStat.add(viewStateModel)
                        }
                        data.chats?.let {
                            val viewStateModel = data.toViewState(3, it)
                            tempStat.add(viewStateModel)
                        }
                        data.shares?.let {
                            val viewStateModel = data.toViewState(5, it)
                            tempStat.add(viewStateModel)
                        }
                        data.reactions?.let {
                            val viewStateModel = data.toViewState(4, it)
                            tempStat.add(viewStateModel)
                        }
                        viewState.items = tempStat
                    }
                    // Sent even when the data is not LiveStats, in which case the summary is left
                    // unchanged. error stays null and loading stays false.
                    emitEvent(Event.LoadingAndError(type = 5))
                }
                ResourceStatus.LOADING -> {
                    emitEvent(
                        Event.LoadingAndError(
                            loading = true,
                            type = 5
                        )
                    )
                }
                else -> {
                    // Also covers a null resource; when there is no message, the error becomes an
                    // empty string.
                    emitEvent(
                        Event.LoadingAndError(
                            error = it?.message ?: "",
                            type = 5
                        )
                    )
                }
            }
        }
    }

    /**
     * Each event is emitted from its own new coroutine, so the caller, including the IO collector,
     * does not wait for subscribers.
     */
    fun emitEvent(event: Event): Job {
        return viewModelScope.launch { events.emit(event) }
    }

    sealed class Event {
        /**
         * By default loading is false and error is null. type tags which work the event is about,
         * and observeRoom always uses 5.
         */
        data class LoadingAndError(
            val error: String? = null,
            val type: Int? = null,
            val loading: Boolean? = false,
        ) : Event()
    }
}
