/*
 * Turns screen events from LiveStreamEvent into one-shot UiEvent values on a shared flow, and runs
 * the repository calls for raising a hand, answering a speaker invitation, loading campaigns and
 * sending heart reactions. The StreamState flow and the StreamViewState are handed in through the
 * assisted factory, so this model and any other holder of the same objects read and write one
 * shared state. Repository calls return flows of results carrying a ResourceStatus, and each
 * collector acts per status by calling a callback, copying data into state or toggling a viewState
 * loading flag. For hearts, the first reaction is stored through the repository once, under a
 * mutex and an atomic flag, while every heart is broadcast to the room.
 */
package noice.app.modules.live.stream.player

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.live.model.RaiseHand
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.common.StreamViewState
import noice.app.modules.live.stream.core.repository.CampaignRepository
import noice.app.modules.live.stream.core.repository.GiftRepository
import noice.app.modules.live.stream.core.repository.LeaderboardRepository
import noice.app.modules.live.stream.core.repository.ReactionRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.utils.PrefUtils
import unnamed.LiveRoomHelper
import unnamed.LiveRoomUtils
import unnamed.ResourceStatus

/**
 * The repositories come from injection; state and viewState are supplied per instance through
 * AssistedFactory.create.
 */
class LiveStreamViewModel @AssistedInject constructor(
    private val speakerRepository: SpeakerRepository,
    private val giftRepository: GiftRepository,
    private val leaderboardRepository: LeaderboardRepository,
    private val reactionRepository: ReactionRepository,
    private val campaignRepository: CampaignRepository,
    @Assisted val state: MutableStateFlow<StreamState>,
    @Assisted val viewState: StreamViewState
) : ViewModel() {

    /**
     * With no replay, a UiEvent emitted while nothing is collecting is dropped rather than queued
     * for a later collector.
     */
    private val _uiEventFlow = MutableSharedFlow<UiEvent>()
    val uiEvents = _uiEventFlow.asSharedFlow()

    /**
     * Held only inside addReaction, to serialise the first-reaction check and the request that
     * follows it.
     */
    private val mutex = Mutex()


    /**
     * Sends the current user's id and the room id, each replaced by an empty string when null.
     * Only SUCCESS with a non-null payload reaches onSuccess, and only ERROR reaches onError;
     * LOADING and other statuses are ignored.
     */
    private fun requestRaiseHand(onSuccess: (raiseHand: RaiseHand) -> Unit, onError: (() -> Unit)?): Job {
        return viewModelScope.launch {
            speakerRepository.raiseHand(
                RaiseHandRequest(PrefUtils.getUser()?.id ?: ""),
                state.value.room.id ?: ""
            ).collect {
                // A null result gives a null status, which falls to the empty else branch.
                when (it?.status) {
                    ResourceStatus.SUCCESS -> {
                        it?.data?.data?.let { raiseHand ->
                            onSuccess(raiseHand)
                        }
                    }
                    ResourceStatus.ERROR -> {
                        onError?.invoke()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Drives speakerProposedActionLoading: true while LOADING, false on every other status.
     * onSuccess receives the status string the caller passed, not a value from the response, and
     * only when the response payload is non-null.
     */
    fun updateRaiseHand(
        status: String,
        onError: (() -> Unit)? = null,
        onSuccess: (status: String) -> Unit
    ): Job {
        return viewModelScope.launch {
            speakerRepository.updateInvite(
                UpdateRaiseHand(status),
                state.value.room.id ?: ""
            ).collect {
                // Example: LOADING then SUCCESS with a null payload sets the flag true, then
                // false, and onSuccess is never called.
                when (it?.status) {
                    ResourceStatus.SUCCESS -> {
                        if (it?.data?.data != null) {
                            onSuccess(status)
                        }
                        viewState.speakerProposedActionLoading.set(false)
                    }
                    ResourceStatus.ERROR -> {
                        onError?.invoke()
                        viewState.speakerProposedActionLoading.set(false)
                    }
                    ResourceStatus.LOADING -> {
                        viewState.speakerProposedActionLoading.set(true)
                    }
                    else -> {
                        viewState.speakerProposedActionLoading.set(false)
                    }
                }
            }
        }
    }

    /**
     * Only SUCCESS is handled. An error leaves room.campaigns unchanged, so a later ViewCreated
     * can try again.
     */
    private fun loadCampaigns(receiverId: String): Job {
        return viewModelScope.launch {
            campaignRepository.getCampaigns(receiverId).collect {
                if (it?.status == ResourceStatus.SUCCESS) {
                    val data = it?.data?.data
                    // Campaigns are appended to viewState, not replaced. A null payload leaves
                    // room.campaigns null, so a later ViewCreated loads again.
                    viewState.campaigns.addAll(data?.let { list -> list.toMutableList() } ?: mutableListOf())
                    setState(
                        state.value.copy(
                            room = state.value.room.copy(
                                campaigns = data
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * ChatEvent values have no replay either, so they reach only collectors that are active when
     * they are emitted.
     */
    private val _chatEventFlow = MutableSharedFlow<ChatEvent>()

    val chatEventFlow = _chatEventFlow.asSharedFlow()


    /**
     * Each emission runs in its own coroutine, so callers do not suspend.
     */
    fun emitChatEvent(chatEvent: ChatEvent) = viewModelScope.launch {
        _chatEventFlow.emit(chatEvent)
    }


    /**
     * Most branches only emit a UiEvent. GiftClick, OpenLeaderboard, HeartClick, RejectInvitation,
     * ReplyChat and ViewCreated first call a repository or change state.
     */
    fun onEvent(event: LiveStreamEvent) {
        when (event) {
            LiveStreamEvent.RequestRaiseHand -> {
                emitUiEvent(UiEvent.RequestRaiseHand)
            }
            LiveStreamEvent.ChatInputClick -> {
                emitUiEvent(
                    when {
                        // Checked in order: a restricted listener gets the restriction message;
                        // otherwise a listener with a positive session time gets the chat-disabled
                        // text; everyone else gets the prompt. Example: an unrestricted listener
                        // whose session time is 0 gets ShowChatPrompt.
                        state.value.isListener && LiveRoomUtils.matchesModeration(
                            state.value.room,
                            Moderate.RESTRICTED
                        ) -> {
                            UiEvent.ShowRestrictedMessage
                        }
                        state.value.isListener && BaseApplication.serviceLocatorLazy.getSessionTime() > 0 -> {
                            UiEvent.ShowResSnackBar(R.string.chat_disable_message)
                        }
                        else -> UiEvent.ShowChatPrompt
                    }
                )
            }
            LiveStreamEvent.CampaignBannerClick -> {
                emitUiEvent(UiEvent.ShowCampaignInfo)
            }
            LiveStreamEvent.ShowDiamondInfo -> {
                emitUiEvent(UiEvent.ShowDiamondInfo)
            }
            LiveStreamEvent.GiftClick -> {
                // State is tracked before the gift history or gift dialog event goes out.
                giftRepository.trackStreamState(state.value)
                emitUiEvent(
                    if (state.value.isGiftReceiver) {
                        UiEvent.ShowGiftHistory
                    } else {
                        UiEvent.ShowGiftDialog
                    }
                )
            }
            LiveStreamEvent.NewChatClick -> {
                emitUiEvent(UiEvent.ScrollChatToLatest)
            }
            LiveStreamEvent.OpenLeaderboard -> {
                // State is tracked before the leaderboard event goes out.
                leaderboardRepository.trackStreamState(state.value)
                emitUiEvent(UiEvent.ShowLeaderboardDialog)
            }
            LiveStreamEvent.MenuClick -> {
                emitUiEvent(UiEvent.OpenRoomSettings)
            }
            LiveStreamEvent.RaiseHandClick -> {
                // The guards run in order: restriction first, then the agoraId check.
                // RequestRaiseHand is emitted only when both pass.
                if (state.value.isListener && LiveRoomUtils.matchesModeration(
                        state.value.room,
                        Moderate.RESTRICTED
                    )
                ) {
                    emitUiEvent(UiEvent.ShowRestrictedMessage)
                    return
                }

                // An agoraId of -1 is treated as a room that is still being set up, so a snackbar
                // is shown instead of a request.
                if (state.value.agoraId == -1L) {
                    emitUiEvent(UiEvent.ShowSnackBar("Configuring Room"))
                    return
                }

                emitUiEvent(UiEvent.RequestRaiseHand)
            }
            LiveStreamEvent.CloseScreen -> {
                emitUiEvent(UiEvent.CloseScreen)
            }
            // Listeners get nothing from this event.
            LiveStreamEvent.OpenAllParticipantsAndClose -> {
                if (!state.value.isListener) {
                    emitUiEvent(UiEvent.OpenAllParticipants)
                    emitUiEvent(UiEvent.CloseScreen)
                }
            }
            LiveStreamEvent.OpenRoomDetailsAndClose -> {
                emitUiEvent(UiEvent.OpenRoomDetails)
                emitUiEvent(UiEvent.CloseScreen)
            }
            // The host check comes first, so a host never reaches the restriction check or sends a
            // reaction.
            LiveStreamEvent.HeartClick -> {
                when {
                    state.value.isHost -> {
                        emitUiEvent(UiEvent.ShowHostLikesTooltip)
                    }
                    state.value.isListener && LiveRoomUtils.matchesModeration(
                        state.value.room,
                        Moderate.RESTRICTED
                    ) -> {
                        emitUiEvent(UiEvent.ShowRestrictedMessage)
                    }
                    else -> {
                        // The timestamp comes from LiveRoomHelper's server time rather than the
                        // device clock.
                        val reaction = Reaction(
                            reactionType = "heart",
                            roomId = state.value.room.id,
                            userId = PrefUtils.getUser()?.id,
                            uts = LiveRoomHelper.instance.getServerTimeMillis()
                        )
                        // Broadcasting runs on IO while the local animation event is emitted at
                        // once, so the sender's own reaction does not wait for the network.
                        broadcastReaction(reaction)
                        emitUiEvent(UiEvent.PerformSelfOnScreenReaction(reaction))
                    }
                }
            }
            // The empty onSuccess and the default null onError mean the only visible effect is the
            // loading flag set by updateRaiseHand.
            LiveStreamEvent.RejectInvitation -> {
                updateRaiseHand("reject") {
                }
            }
            LiveStreamEvent.ShareClick -> {
                emitUiEvent(UiEvent.ShowShareDialog)
            }
            LiveStreamEvent.OpenCommunityGuidelines -> {
                emitUiEvent(UiEvent.OpenCommunityGuidelines)
            }
            LiveStreamEvent.MicClick -> {
                emitUiEvent(UiEvent.ToggleMute)
            }
            is LiveStreamEvent.ReplyChat -> {
                // The input field is stored in state before the prompt event goes out, so the
                // prompt can read it.
                setState(
                    state.value.copy(
                        chatInputTextField = event.inputTextField
                    )
                )
                emitUiEvent(UiEvent.ShowChatPrompt)
            }
            // Runs only while campaigns are still null. A missing giftReceiverId becomes an empty
            // receiver id.
            LiveStreamEvent.ViewCreated -> {
                if (state.value.room.campaigns == null) {
                    loadCampaigns(state.value.room.data?.giftReceiverId ?: "")
                }
            }
        }
    }

    /**
     * Stamped like the manager's own updates: the room compares by id alone, so a state that
     * changes only room fields (campaigns) would otherwise equal the current one, and the flow
     * would keep the old state.
     */
    fun setState(state: StreamState) {
        // The stamp is written onto the passed object. Passing state.value itself would compare
        // equal to the current value and not emit, so callers pass a copy.
        state.updateMs = System.currentTimeMillis()
        this.state.value = state
    }

    /**
     * Each event is emitted from its own coroutine, so onEvent returns without suspending.
     */
    private fun emitUiEvent(event: UiEvent) = viewModelScope.launch {
        _uiEventFlow.emit(event)
    }

    sealed interface UiEvent {
        object ShowChatPrompt : UiEvent
        object ShowGiftHistory : UiEvent
        object ShowGiftDialog : UiEvent
        object OpenAllParticipants : UiEvent
        object OpenRoomDetails : UiEvent
        object ScrollChatToLatest : UiEvent
        object ShowLeaderboardDialog : UiEvent
        object ShowHostLikesTooltip : UiEvent
        object RequestRaiseHand : UiEvent
        object CloseScreen : UiEvent
        object OpenCommunityGuidelines : UiEvent
        object AcceptInvitation : UiEvent
        object ShowCampaignInfo : UiEvent
        object OpenRoomSettings : UiEvent
        object ShowDiamondInfo : UiEvent
        object ShowShareDialog : UiEvent
        object ShowRestrictedMessage : UiEvent
        object ToggleMute : UiEvent
        object ToggleVideo : UiEvent
        data class ShowResSnackBar(@StringRes val stringRes: Int) : UiEvent
        data class ShowSnackBar(val message: String) : UiEvent
        data class PerformSelfOnScreenReaction(val reaction: Reaction) : UiEvent
    }

    /**
     * Applies to a listener who is not the room host. If both the host id and the user id are null
     * they compare equal, and ToggleVideo is emitted instead.
     */
    fun onRaiseHandClicked() {
        if (state.value.isListener && state.value.room.roomHost?.user?.id != PrefUtils.getUser()?.id ) {
            // The player is expanded before the request starts and collapsed again if the request
            // fails.
            setState(state.value.copy(isPlayerExpanded = true))
            requestRaiseHand(onSuccess = {
                speakerRepository.richFollowerFlow(state.value.room)
            }, onError = {
                setState(state.value.copy(isPlayerExpanded = false))
            })
            return
        }

        emitUiEvent(UiEvent.ToggleVideo)
    }


    // The lock keeps concurrent calls from sending the reaction again before the flag is set.
    private fun addReaction(reaction: Reaction) = viewModelScope.launch {
        // The flag is read again inside the lock, because it may have been set while this call was
        // waiting. The early return leaves withLock, which still releases the mutex.
        mutex.withLock {
            if (viewState.reaction.isFirstEventPublished.get()) {
                return@launch
            }

            reactionRepository.addReaction(reaction).collect {
                if (it?.status == ResourceStatus.SUCCESS) {
                    // The flag is set only on SUCCESS, so a failed attempt leaves it false and the
                    // next heart tries again.
                    viewState.reaction.isFirstEventPublished.set(true)
                }
            }
        }
    }


    private fun broadcastReaction(reaction: Reaction) = viewModelScope.launch(Dispatchers.IO) {
        // This unlocked read only skips launching addReaction once the flag is set. addReaction
        // runs in its own coroutine, so the broadcast below does not wait for it.
        if (!viewState.reaction.isFirstEventPublished.get()) {
            addReaction(reaction)
        }

        // Runs for every heart, whatever happens in addReaction.
        reactionRepository.broadcastReaction(state.value.room, reaction)
    }

    /**
     * ChatEvent is a plain interface, not a sealed one, so code that matches on it needs an else
     * branch.
     */
    interface ChatEvent {
        object ReportTopIndex : ChatEvent
        object RestoreScrollAnchor : ChatEvent
        object ScrollToLatest : ChatEvent
    }

    /**
     * Dagger generates the implementation; the state and viewState passed to create become the
     * assisted constructor arguments.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
            state: MutableStateFlow<StreamState>,
            viewState: StreamViewState
        ): LiveStreamViewModel
    }

    companion object {
        /**
         * The returned factory wraps assistedFactory so a ViewModelProvider can build this model
         * with the given state and viewState.
         */
        fun provideFactory(
            assistedFactory: LiveStreamViewModel.AssistedFactory,
            state: MutableStateFlow<StreamState>,
            viewState: StreamViewState
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is not checked: a LiveStreamViewModel is returned and cast to
                    // whatever T was requested.
                    return assistedFactory.create(state, viewState) as T
                }
            }
    }

}
