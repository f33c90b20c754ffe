/*
 * Runs one live room session at a time, tying together the stream service, the PubNub-backed
 * repositories and the player sheet. start() checks for the engine's native libraries, creates a
 * main-thread scope, resets state through Session.New, binds the service and launches every
 * collector and observer. Repository callbacks, bus, trigger and service events become Action
 * values routed through onAction, which often dispatches further actions synchronously. Session
 * state lives in one MutableStateFlow<StreamState> replaced through updateState, beside a
 * StreamViewState of observable UI values. Session.Idle clears both, unbinds the service,
 * disconnects PubNub, destroys the engine and cancels the scope.
 */
package noice.app.modules.live.stream

import android.content.Context
import android.content.ServiceConnection
import android.view.TextureView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.Observer
import noice.app.modules.live.stream.common.Presence
import noice.app.modules.live.stream.common.Session
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.common.StreamViewState
import noice.app.modules.live.stream.common.UiAction
import noice.app.modules.live.stream.core.LiveStreamSavedStateViewModel
import noice.app.modules.live.stream.core.LiveStreamService
import noice.app.modules.live.stream.core.repository.ChatRepository
import noice.app.modules.live.stream.core.repository.GiftRepository
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.coins.model.Wallet
import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import noice.app.modules.live.stream.core.repository.MetaRepository
import noice.app.modules.live.stream.core.repository.ModerationRepository
import noice.app.modules.live.stream.core.repository.ReactionRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.modules.live.stream.core.usecase.InvertedParticipantUseCases
import noice.app.modules.live.stream.player.LiveStreamSheet
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase.UntypedHistory
import unnamed.LiveEventBus
import unnamed.LiveEventCollector
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomHelper
import unnamed.LiveRoomHelper2
import unnamed.ObservableValue
import unnamed.VideoState
import unnamed.addChat
import unnamed.delay
import unnamed.SoDownloadDialog
import unnamed.getAppCompatActivity
import unnamed.getFragmentActivity
import unnamed.getSelfRole
import unnamed.isCurrent
import unnamed.isDeleted
import unnamed.isInvalidIndex
import unnamed.isJoinable
import unnamed.isLive
import unnamed.isRole
import unnamed.launchOnUi
import unnamed.lifecycleScopeOrNull
import unnamed.longOrZero
import unnamed.orFalse
import unnamed.orZero
import unnamed.participantsOf
import unnamed.selfStatus
import unnamed.showDialogIfNotAdded
import unnamed.sortParticipants
import unnamed.startLiveStreamService
import unnamed.stopLiveStreamService
import unnamed.toStateList
import unnamed.trimItems
import unnamed.updateSheet
import unnamed.userRole
import kotlin.time.Duration.Companion.seconds

/**
 * Repositories and analytics arrive through the constructor, and nothing runs until start(). Until
 * then managerStatus stays IDLE, the scope is null, and every scope-dependent action is silently
 * skipped.
 */
class LiveStreamManager(
    val speakerRepository: SpeakerRepository,
    val moderationRepository: ModerationRepository,
    private val giftRepository: GiftRepository,
    private val chatRepository: ChatRepository,
    val metaRepository: MetaRepository,
    private val reactionRepository: ReactionRepository,
    val invertedParticipantUseCases: InvertedParticipantUseCases,
    val analytics: LiveRoomAnalytics,
) {
    /**
     * The same object is also reached directly as LiveTrigger in Session.Idle. Both names refer to
     * one singleton.
     */
    private val liveTrigger: LiveTrigger = LiveTrigger
    /**
     * Holds the whole session. updateState swaps in a transformed copy, while gift state and
     * participant entries are also edited in place on the current value. Collectors only see such
     * in-place edits once a later update publishes a new value.
     */
    val stateFlow = MutableStateFlow(StreamState())
    /**
     * Set by the bind callback in Session.StartService and nulled in Session.Idle. Every use goes
     * through ?., so service actions sent before binding or after teardown do nothing.
     */
    var streamService: LiveStreamService? = null
    /**
     * Replaced by a fresh instance in Session.Idle. Anything still holding the old instance keeps
     * observing values that no longer change.
     */
    var viewState: StreamViewState = StreamViewState()
    /**
     * Obtained in init(). Without init() the ManagerStatus action has nothing to persist to, and
     * the restore path never runs.
     */
    private var savedStateViewModel: LiveStreamSavedStateViewModel? = null
    /**
     * Created in start() on Dispatchers.Main and cancelled and nulled in Session.Idle. Every
     * observer, collector and subscription launches in it.
     */
    private var scope: CoroutineScope? = null
    /**
     * The context given to start() or init(). UI actions, the sheet and service start/stop only
     * work when it resolves to an AppCompatActivity or FragmentActivity.
     */
    var context: Context? = null
    var callback: Callback? = null
    var sheet: LiveStreamSheet? = null
    /**
     * Changed only by Action.ManagerStatus, which also persists it together with the current room.
     */
    private var managerStatus: StreamStatus = StreamStatus.IDLE
    /**
     * Filled by startLiveStreamService so that Session.Stop can pass the same connection when
     * stopping the service.
     */
    private var serviceConnection: ServiceConnection? = null

    /**
     * Requires a non-IDLE status and equal ids. If both ids are null while a session is active,
     * this also returns true.
     */
    fun isCurrentRoom(model: LiveRoom?): Boolean =
        isActive() && model?.id == stateFlow.value.room.id

    /**
     * The viewState property already produces a JVM getter named getViewState. The rename lets
     * this function coexist with it.
     */
    @JvmName("currentViewState")
    fun getViewState(): StreamViewState = viewState

    fun getManagerStatus(): StreamStatus = managerStatus

    /**
     * Same reason as above: stateFlow's generated getter would otherwise clash with this function
     * on the JVM.
     */
    @JvmName("currentStateFlow")
    fun getStateFlow(): MutableStateFlow<StreamState> = stateFlow

    // The forms the manager's helpers and screens use.
    val state: MutableStateFlow<StreamState> get() = stateFlow

    /**
     * Another alias of stateFlow. All of these names read and write the same flow.
     */
    val mutableStateFlow: MutableStateFlow<StreamState> get() = stateFlow

    /**
     * Goes through updateState, so even a whole replacement state gets its updateMs stamped.
     */
    fun setState(state: StreamState) = updateState { state }

    fun emit(action: Action) = onAction(action)

    /** A room the server reports as ended. */
    fun isRoomEnded(room: LiveRoom?): Boolean = room?.status == "ended"

    fun startStream(context: Context, model: LiveRoom, extraData: ExtraData?, callback: Callback?) =
        start(context, model, extraData, callback)

    fun sendUiAction(uiAction: UiAction) = postUiAction(uiAction)

    /**
     * True only between Session.New and the next ManagerStatus change.
     */
    fun isRequested(): Boolean = managerStatus == StreamStatus.REQUESTED

    /**
     * REQUESTED, STREAMING and ENDING all count as active. Only IDLE does not.
     */
    fun isActive(): Boolean = managerStatus != StreamStatus.IDLE

    /**
     * Handles every action synchronously on the calling thread. Many branches re-enter onAction,
     * so their order below matters. Actions that need the scope or the service are dropped while
     * those are null.
     */
    fun onAction(action: Action) {
        when (action) {
            Action.ResetSession -> BaseApplication.getApplication().resetSession()
            is Action.SwitchRole -> streamService?.switchRole(action.broadcaster)
            Action.HideSheet -> hideSheet()
            Action.ExpandSheet -> expandSheet()
            Action.NotifyClear -> liveTrigger.notifyClear()
            Action.ConnectPubNub -> PubNubController.connect()
            // The Closed UI action is posted before the trigger is told to close, using the room
            // still in state.
            Action.Close -> {
                postUiAction(UiAction.Closed)
                liveTrigger.close(stateFlow.value.room)
            }
            Action.Minimize -> {
                liveTrigger.minimize(stateFlow.value.room)
            }
            Action.StopService -> streamService?.stopSelf()
            is Action.ShowToast -> postUiAction(UiAction.ShowToast(action.stringRes))
            is Action.ShowToastMessage -> postUiAction(UiAction.ShowToastMessage(action.string))
            is Action.ShowSnackBar -> postUiAction(UiAction.ShowSnackBar(action.stringRes))
            is Action.TryStringSnackBar -> postUiAction(UiAction.TryStringSnackBar(action.message))
            is Action.TrySnackBar -> postUiAction(UiAction.TrySnackBarRes(action.stringRes))
            // beginEnding sends this first, so the channel is left before the status becomes
            // ENDING.
            Action.EndStream -> streamService?.leaveChannelQuietly()
            // A room without an id sends an empty string to the trigger.
            Action.RefreshRoom -> liveTrigger.refresh(stateFlow.value.room.id.orEmpty())
            is Action.MuteAudio -> streamService?.setAudioMuted(action.isMuted)
            Action.NotifyRequested -> postUiAction(UiAction.Requested)
            Action.NotifyStarted -> postUiAction(UiAction.Started(LiveRoomHelper2.buildNotificationData(stateFlow.value.room)))
            is Action.StreamEdited -> liveTrigger.onStreamEdited(stateFlow.value.room, action.message)
            is Action.Subscribe -> {
                // A listener subscription that is not the first one means a speaker is stepping
                // down. The user is removed from the speakers store, and a Leave presence for
                // themselves is fed back in so the local participant list drops them too.
                if (action.isListener) {
                    if (!action.firstSub) {
                        speakerRepository.removeSpeaker(stateFlow.value.room)
                        onAction(
                            Action.SpeakersUpdated(
                                Presence.Leave(
                                    PrefUtils.user?.id.orEmpty()
                                )
                            )
                        )
                    }
                    // Subscribing needs the scope, so before start() or after Idle nothing is
                    // subscribed.
                    scope?.let { speakerRepository.subscribeAsListener(stateFlow.value.room, it) }
                } else {
                    // On resubscription the user is added back to the speakers store before
                    // subscribing as a speaker.
                    if (!action.firstSub) speakerRepository.addSpeaker(stateFlow.value.room)
                    scope?.let {
                        speakerRepository.subscribeAsSpeaker(stateFlow.value.room, it, callback = null)
                        // The speaker's initial state is written to the store. The ToggleMute that
                        // follows uses iBroadcast, so for a non-listener the mute is also sent
                        // through setMuteState.
                        speakerRepository.updateSpeakerState(stateFlow.value.room.id.orEmpty(), !action.viaReconnect, action.isMuted)
                        onAction(
                            Action.ToggleMute(
                                isMuted = action.isMuted,
                                iBroadcast = true,
                                iForeground = false,
                                onSpeaking = false,
                            )
                        )
                    }
                }
            }
            // Restores restricted-user data for the current room. Needs the scope.
            Action.FetchModeration -> scope?.let { moderationRepository.restoreRestrictedUser(stateFlow.value.room, it) }
            is Action.FetchParticipants -> scope?.let { coroutineScope ->
                speakerRepository.fetchListeners(stateFlow.value.room, coroutineScope) { currentListeners ->
                    speakerRepository.fetchSpeakers(
                        model = stateFlow.value.room,
                        currentListeners = currentListeners,
                        scope = coroutineScope,
                        callback = { speakers ->
                            updateState { copy(speakers = speakers.participantsOf()) }
                        }
                    )
                }
            }
            is Action.SpeakersSpeaking -> {
                // Replaces the speakers list with the sorted incoming list, leaving room
                // participants untouched.
                updateState {
                    copy(speakers = action.speakers?.sortParticipants().participantsOf())
                }
            }

            is Action.SpeakersUpdated -> {
                // This is the current room's own list, so the add, remove and mute edits below
                // change it in place before the state copies it. currentUuids is a snapshot taken
                // before any edit.
                val speakers = stateFlow.value.room.roomParticipants ?: arrayListOf()
                val currentUuids: List<String?> =
                    speakers.map { it.user?.id }

                // Reads stateFlow at call time, so lookups made after updateState see the updated
                // participants.
                fun findParticipant(id: String): RoomParticipant? =
                    stateFlow.value.room.roomParticipants?.firstOrNull { it.user?.id == id }

                when (val presence: Presence = action.presence) {
                    is Presence.HereNow -> {
                        // Adds only. The add path already refreshes the trigger for that
                        // participant.
                        addParticipant(currentUuids, speakers, ::findParticipant, presence.participant)
                    }

                    is Presence.Join -> {
                        // Join refreshes the trigger again after adding, so it hears the event
                        // even when the user was already listed and no add happened.
                        addParticipant(currentUuids, speakers, ::findParticipant, presence.participant)
                        refreshParticipant(::findParticipant, presence.participant.user?.id.orEmpty())
                    }

                    is Presence.Leave -> {
                        // After a removal the lookup finds nothing, so the trigger receives a null
                        // participant plus the updated room.
                        removeParticipant(currentUuids, speakers, ::findParticipant, presence.uuid)
                        refreshParticipant(::findParticipant, presence.uuid)
                    }

                    is Presence.SisterPnpres -> {
                        addParticipant(currentUuids, speakers, ::findParticipant, presence.participant)
                    }

                    is Presence.StateChange -> {
                        // A mute change is applied to the matching entry in place. Writing the
                        // element back into its own slot marks the list as changed for list
                        // observers.
                        val index = speakers.indexOfFirst { it.user?.id == presence.uuid }
                        if (!index.isInvalidIndex()) {
                            speakers[index].isMuted = presence.isMuted
                            speakers[index] = speakers[index]
                            updateState {
                                copy(
                                    room = room.copy(roomParticipants = speakers),
                                    speakers = speakers.participantsOf()
                                )
                            }

                            // Looked up after the update, so the trigger receives the entry
                            // carrying the new mute flag.
                            val speakingSpeaker: RoomParticipant? = stateFlow.value.speakers.firstOrNull { it.user?.id == presence.uuid }
                            liveTrigger.updateParticipant(speakingSpeaker)
                        }
                        // For the current user the mute is applied locally with iBroadcast false,
                        // so the change is not written back to the server. This runs even when the
                        // user was not in the list.
                        if (presence.uuid.isCurrent()) onAction(
                            Action.ToggleMute(
                                isMuted = presence.isMuted,
                                iBroadcast = false,
                                iForeground = false,
                                onSpeaking = false,
                            )
                        )
                    }

                    is Presence.TimeOut -> {
                        removeParticipant(currentUuids, speakers, ::findParticipant, presence.uuid)
                        refreshParticipant(::findParticipant, presence.uuid)
                    }
                }
            }
            is Action.ConnectionLost -> {
                // These recovery steps run strictly in this order: switch role, mute audio, reset
                // session, resubscribe, restore moderation. Then the chat input and mute button
                // are re-enabled, speaker controls are hidden and the hand is lowered.
                onAction(Action.SwitchRole())
                onAction(Action.MuteAudio(true))
                onAction(Action.ResetSession)
                onAction(Action.Subscribe(false))
                onAction(Action.FetchModeration)
                with(viewState) {
                    chatInputBox.enable.value = true
                    muteButtonEnabled.value = true
                    showSpeakerControls.value = false
                    isHandRaised.value = false
                }
                // The state ends muted with no pending mute request, matching the MuteAudio(true)
                // sent above.
                updateState { copy(isMuteLoading = false, isMuted = true) }
            }
            is Action.ToggleMute -> {
                // Applies a mute value everywhere locally. It clears the loading flag, re-enables
                // the button, updates the user's own speaker entry if present, and forwards the
                // value to the service's audio.
                fun applyMute(newIsMuted: Boolean) {
                    updateState { copy(isMuteLoading = false, isMuted = newIsMuted) }
                    viewState.muteButtonEnabled.value = true
                    val currentSpeakers = stateFlow.value.speakers
                    val index = currentSpeakers.indexOfFirst { it.user?.id.isCurrent() }
                    if (!index.isInvalidIndex()) {
                        currentSpeakers[index].isMuted = newIsMuted
                        currentSpeakers[index] = currentSpeakers[index]
                        updateState {
                            copy(
                                speakers = currentSpeakers.toStateList()
                            )
                        }
                    }
                    onAction(Action.MuteAudio(newIsMuted))
                }

                // Applied optimistically for non-listeners, then sent to the server. Example:
                // muting sets true at once, and if setMuteState fails, applyMute(false) restores
                // the unmuted state. Listeners and non-broadcast calls only change local state.
                if (action.iBroadcast && !stateFlow.value.isListener) {
                    applyMute(action.isMuted)
                    speakerRepository.setMuteState(
                        stateFlow.value.room.id.orEmpty(),
                        action.isMuted,
                        isForced = false,
                        onSuccess = {},
                        onFailure = { applyMute(!action.isMuted) }
                    )
                } else applyMute(action.isMuted)

                // Separately from the stored state, speakers also publish the mute to the room
                // when the action came from the foreground.
                if (action.iForeground && !stateFlow.value.isListener) speakerRepository.publishMuteState(action.isMuted, stateFlow.value.room)
            }
            is Action.DemotedAsListener -> {
                // The role switch comes first, then a listener subscription that is not the first
                // one, which removes the user from the speakers.
                onAction(Action.SwitchRole(false))
                onAction(Action.Subscribe(true))
            }
            Action.ShowLoading ->
                sheet?.sendEvent(LiveStreamSheet.Event.ShowLoading)
            Action.HideLoading ->
                sheet?.sendEvent(LiveStreamSheet.Event.HideLoading)
            is Action.FetchChats -> chatRepository.fetchHistory(
                model = stateFlow.value.room,
                oldestTime = action.startTimeToken,
                onStart = {
                    updateState { copy(isLoadingOlderData = true) }
                },
                onNextChatReceived = { chat: LiveMessage?, timeToken: Long?, fetchResponse: PNFetchMessageItem? ->
                    chat?.timetoken = timeToken
                    if (fetchResponse?.isDeleted().orFalse()) {
                        chat?.isActive = false
                        chat?.chatText = "Komentar dihapus host"
                    }
                    stateFlow.value.chatsObservable.addChat(chat)
                },
                onComplete = { isSuccess: Boolean ->
                    if (!isSuccess) onAction(Action.HideLoading)
                    viewState.chatsLoaded.value = isSuccess
                    updateState {
                        copy(
                            isChatHistoryLoaded = isSuccess,
                        )
                    }
                }
            )
            is Action.UpdateChatTopIndex -> updateState { copy(chatTopItemIndex = action.index) }
            // The chat list (LiveChatScroller) sends these three under its own names.
            is Action.ChatTopItemIndex -> onAction(Action.UpdateChatTopIndex(action.index))
            is Action.UnseenChats -> onAction(Action.UpdateUnseenChats(action.show, action.count))
            is Action.FetchOlderChatMessages -> onAction(Action.FetchChats(action.startTimeToken))
            is Action.UpdateUnseenChats -> with(viewState) {
                // Shows the unseen-chats badge and count reported by the chat list.
                unseenChats.show.value = action.show
                unseenChats.count.value = action.count
            }
            Action.TrimChats -> {
                val topIndex = stateFlow.value.chatTopItemIndex
                // Trims only when the top visible index is deep enough and within the list.
                // Example: topIndex 100 with 150 chats gives 66 > 35 and 101 in 35..150, so
                // trimItems(66) runs. With topIndex 69, 35 is not greater than 35, so nothing is
                // trimmed. Trimming needs topIndex ≥ 70.
                if (topIndex - 34 > 35 && topIndex + 1 in 35..stateFlow.value.chatsObservable.size) {
                    stateFlow.value.chatsObservable.trimItems(topIndex - 34)
                }
            }
            is Action.ChatInputTempSave -> updateState { copy(chatInputTextField = action.field) }
            Action.SendChat -> {
                // Publishes the saved input text and mentions as a chat, restores the input label
                // and loading state, then clears the saved text, mentions and keyword.
                fun sendChat() {
                    with(stateFlow.value.chatInputTextField) {
                        onAction(
                            Action.PublishMessage(
                                text = text,
                                type = "chat",
                                mentions = mentions,
                            )
                        )
                    }
                    with(viewState.chatInputBox) {
                        label.value = BaseApplication.getContext().getString(R.string.komentar)
                        loading.value = false
                    }
                    updateState { copy(chatInputTextField = stateFlow.value.chatInputTextField.copy(text = "", mentions = hashMapOf(), keyword = emptyList())) }
                }
                // Listeners' chats are held back by a random delay, scaled by the configured factor
                val chatDelay: Long = viewState.chatDelay.value
                val delayFactor: Long? = PrefUtils.liveConfig?.maxLiveChatDelayFactor
                // Draws a delay uniformly from 0 to chatDelay × factor. Example: 2000 and 3 give a
                // value in 0..6000 ms. When the product is 0 the range is 0..0 and the chat is
                // sent at once.
                val randomDelayMs: Long = (0L..chatDelay * delayFactor.longOrZero()).random()
                // Only listeners wait, and then only when the draw is above zero. While waiting
                // the input shows a sending label and a loading state.
                if (stateFlow.value.isListener && randomDelayMs > 0L) {
                    with(viewState.chatInputBox) {
                        label.value = BaseApplication.getContext().getString(R.string.mengirim)
                        loading.value = true
                    }
                    delay(randomDelayMs) {
                        sendChat()
                    }
                } else sendChat()
            }
            is Action.PublishMessage -> chatRepository.publish(action.text, action.type, action.mentions, action.gift, action.giftQuantity, action.giftPreGeneratedId, stateFlow.value.room, stateFlow.value.agoraId, stateFlow.value.role, {
                sheet?.sendEvent(LiveStreamSheet.Event.ScrollToBottom)
                if (stateFlow.value.isListener && action.type != "gift") {
                    // Uses the room's chat wait time, falling back to 15 seconds, which gives
                    // 15000 ms for the timer.
                    val chatWaitTime: Int = stateFlow.value.room.data?.chatWaitTime ?: 15
                    BaseApplication.getApplication().startChatTimer(chatWaitTime.seconds.inWholeMilliseconds)
                }
            }, { isSuccess ->
                with(viewState.chatInputBox) {
                    // Success leaves the input disabled and loading. Failure re-enables it and
                    // clears loading.
                    enable.value = !isSuccess
                    loading.value = isSuccess
                }
            })
            is Action.ShowReaction -> {
                // Every reaction is shown on screen, whether it is the user's own or someone
                // else's.
                sheet?.sendEvent(LiveStreamSheet.Event.ShowOnScreenReaction(action.reaction, action.isSelf))

                // The user's own reaction disables the reaction button, and it is re-enabled after
                // cooldownMs.
                if (action.isSelf) {
                    fun setReactionEnabled(isEnabled: Boolean) {
                        viewState.reaction.enable.value = isEnabled
                    }

                    setReactionEnabled(isEnabled = false)
                    delay(viewState.reaction.cooldownMs) { setReactionEnabled(true) }
                }
            }
            is Action.StreamStateChanged -> {
                // Only the value 3 counts as running. Every role but host forwards the raw state
                // to the service's remote-video handling.
                updateState { copy(isStreamRunning = action.state == 3) }
                if (onSelfRole() != "host") streamService?.muteRemoteVideo(action.state)
            }
            is Action.ManagerStatus -> {
                // The status is saved with the current room so that init() can restore the session
                // later.
                managerStatus = action.status
                savedStateViewModel?.saveRoomAndStatus(stateFlow.value.room, managerStatus)
            }
            Action.SetupVideo -> {
                // A new TextureView is created for the activity. The host with a surface starts at
                // STREAMING, and everyone else starts at NIL.
                val currentSurface: TextureView? = context?.getAppCompatActivity()?.let { TextureView(it) }
                with(viewState) {
                    video.state.value = if (stateFlow.value.isHost && currentSurface != null) VideoState.STREAMING else VideoState.NIL
                    video.surface = ObservableValue(currentSurface)
                }
                // The canvas binds the surface to agoraId converted to Int, using the view state's
                // render mode.
                val canvas: VideoCanvas? = currentSurface?.let { VideoCanvas(it, viewState.video.renderMode, stateFlow.value.agoraId.toInt()) }
                if (canvas != null) viewState.video.canvas = ObservableValue(canvas)
                // Only the host starts local video. Everyone else, or a host without a surface,
                // schedules PAUSED as a fallback.
                if (stateFlow.value.isHost && canvas != null) streamService?.startLocalVideo(canvas)
                else onAction(Action.SetVideoState(VideoState.PAUSED, true))
            }
            is Action.SetVideoState -> {
                // With auto fallback, the new state is applied after the delay only if the video
                // is still NIL. Any real state that arrived in the meantime wins.
                val setVideoState = { videoState: VideoState ->
                    viewState.video.state.value = videoState
                }
                if (action.withAutoFallback) delay(action.duration.inWholeMilliseconds) {
                    if (viewState.video.state.value == VideoState.NIL) setVideoState(action.videoState)
                }
                else setVideoState(action.videoState)
            }
            is Action.ToggleVideo -> {
                // STREAMING becomes OFF, and every other state, such as PAUSED or FROZEN, becomes
                // STREAMING.
                val videoState: VideoState = if (viewState.video.state.value == VideoState.STREAMING) VideoState.OFF else VideoState.STREAMING
                val isVideoDisabled = videoState == VideoState.OFF

                with(viewState) {
                    video.state.value = videoState
                    // isEnabled is set only when video is turned off by the host. The remote-video
                    // and visibility branches treat that flag as a manual off switch.
                    video.isEnabled.value = isVideoDisabled && action.viaHost
                }
                // The service applies the on/off change according to the current role.
                streamService?.updateVideoForRole(isVideoDisabled, stateFlow.value.role)
            }
            // The player's video button sends the toggle under this name.
            is Action.ToggleVideoStream -> onAction(Action.ToggleVideo(action.viaHost))
            is Action.RemoteVideoStateChanged -> {
                when (action.state) {
                    // For the host, 3 sets STREAMING and 4 sets FROZEN, unless the host switched
                    // video off manually. FROZEN never replaces NO_INTERNET.
                    3 -> if (stateFlow.value.isHost && !viewState.video.isEnabled.value) onAction(Action.SetVideoState(VideoState.STREAMING))
                    4 -> {
                        if (stateFlow.value.isHost && !viewState.video.isEnabled.value && viewState.video.state.value != VideoState.NO_INTERNET) onAction(Action.SetVideoState(VideoState.FROZEN))
                    }
                }
            }
            Action.NoInternet -> onAction(Action.SetVideoState(VideoState.NO_INTERNET))
            is Action.AppVisibilityChanged -> {
                // For the host, every visibility change toggles video unless it was switched off
                // manually. For other roles, video is disabled while the app is in the background.
                if (stateFlow.value.isHost) {if (!viewState.video.isEnabled.value) onAction(Action.ToggleVideo(false))}
                else streamService?.updateVideoForRole(!action.isForeground, stateFlow.value.role)
            }
            // GiftSent: the user's pending gift came back on the room's gift channel.
            is Action.FlushSendingGift, Action.GiftSent -> flushSendingGift()
            // Sent by refreshParticipant but needs no work here.
            Action.ParticipantsChanged -> Unit
            // Only marks that the user left. It does not stop anything.
            Action.LeftRoom -> updateState { copy(isLeftFromLiveRoom = true) }
            // Stopping the service releases its engine, whose reported leave (LeaveChannel) deletes the room record and
            // ends the session; sent again from there, the stop finds the service gone. LeaveRoom: a kick or block by
            // the host, or the offline timer's end.
            Action.LeaveAction, Action.LeaveRoom, Action.EndRoom -> handleSession(Session.Stop)
            // Actions handled elsewhere (handlers and view models) are ignored here.
            else -> Unit
        }
    }

    @Synchronized
    private fun flushSendingGift() {
        // Synchronized, so two flushes cannot both publish the same pending gift. Without a
        // pending gift triplet it returns immediately.
        val (giftItem, quantity, preGeneratedId) = stateFlow.value.giftState.sendingGiftTriplet ?: return
        stateFlow.value.giftState.buttonActionLoading = false
        val context = BaseApplication.getApplication().applicationContext
        val gift = giftItem?.gift
        if (context != null && gift != null) {
            // The message text is built from the gift's name. Using type "gift" means no listener
            // chat timer is started after publishing.
            val text: String = context.getString(
                R.string.sent_pre_text_string,
                gift.name
            )
            onAction(
                Action.PublishMessage(
                    text = text,
                    type = "gift",
                    mentions = hashMapOf(),
                    gift = gift,
                    giftQuantity = quantity,
                    giftPreGeneratedId = preGeneratedId
                )
            )
        }

        // The pending gift is cleared even when no message was published because the context or
        // gift was missing.
        giftRepository.clearSendingGift(stateFlow.value)
        stateFlow.value.giftState.sendingGiftTriplet = null
    }

    /**
     * Feeds bus events to the collector until the scope is cancelled. Returns null before start().
     */
    private fun startFetchingFlow(): Job? = scope?.launch {
        LiveEventBus.events.collect(LiveEventCollector(this@LiveStreamManager))
    }

    /**
     * Feeds trigger events to their collector in the same scope.
     */
    private fun collectTriggerEvents(): Job? = scope?.launch {
        liveTrigger.events.collect(TriggerEventCollector(this@LiveStreamManager))
    }

    /**
     * Each observer launches in the scope with its own coroutine context. Every one reads the room
     * from state at launch, so it must run after Session.New.
     */
    private fun observe(observer: Observer) {
        when (observer) {
            is Observer.Meta ->
                scope?.launch(observer.context) {
                    metaRepository.subscribeToRoomMeta(
                        room = stateFlow.value.room,
                        scope = this,
                        onMetaJSON = MetaCallback(this@LiveStreamManager)
                    )
                }
            is Observer.Chat ->
                scope?.launch(observer.context) {
                    chatRepository.onChatObserve(
                        room = stateFlow.value.room,
                        scope = this,
                        onNewMessage = MessageFetchHandler(this@LiveStreamManager),
                        onMessageUpdated = { MessageActionHandler(this@LiveStreamManager)(it as? PNMessageAction) },
                        onReconnectionFetching = PresenceToggleHandler(this@LiveStreamManager),
                        onReconnectionTimeToken = LatestTimetokenProvider(this@LiveStreamManager)
                    )
                }
            is Observer.Moderation ->
                scope?.launch(observer.context) {
                    moderationRepository.onModeration(
                        room = stateFlow.value.room,
                        scope = this,
                        onObserve = { isInRoom, moderation -> moderation?.let { ModerationHandler(this@LiveStreamManager)(isInRoom, it) } }
                    )
                }
            is Observer.RaiseHandRequests -> scope?.launch(observer.context) {
                speakerRepository.observeRaiseHandRequests(
                    model = stateFlow.value.room,
                    scope = this,
                    isSpeaker = stateFlow.value.isSpeaker,
                    callback = RaiseHandHandler(this@LiveStreamManager)
                )
            }
            is Observer.SpeakerPresence -> scope?.launch(observer.context) {
                speakerRepository.observePresence(
                    stateFlow.value.room,
                    this,
                    false,
                    onPresence = PresenceEventHandler(this@LiveStreamManager, this)
                )
            }
            is Observer.SpeakerPnpres -> scope?.launch(observer.context) {
                speakerRepository.observePnpres(
                    stateFlow.value.room,
                    this,
                    false,
                    SpeakerUpdateHandler(this@LiveStreamManager, this),
                )
            }
            is Observer.Reaction -> scope?.launch(observer.context) {
                // The reactions-enabled flag is read once, when this observer launches.
                reactionRepository.observeReactions(
                    stateFlow.value.room,
                    this,
                    viewState.joinFlags.reactionsEnabled.value,
                    ReactionHandler(this@LiveStreamManager)
                )
            }
            is Observer.Gift -> scope?.launch(observer.context) {
                // The gifts-enabled flag is likewise read once at launch. Only GiftMessage
                // payloads reach the handler.
                giftRepository.observeGifts(
                    stateFlow.value.room,
                    this,
                    viewState.joinFlags.giftsEnabled.value,
                    { isInRoom, gift -> (gift as? GiftMessage)?.let { GiftMessageHandler(this@LiveStreamManager)(isInRoom == true, it) } }
                )
            }
            is Observer.ReceiverWallet -> scope?.launch(observer.context) {
                // Wallet updates go to the handler only when they are Wallet instances. History
                // fetches go to the wallet refresh handler.
                giftRepository.observeReceiverWallet(
                    stateFlow.value.room,
                    this,
                    viewState.joinFlags.giftsEnabled.value,
                    UntypedHistory(onNextFetch = ReceiverWalletRefresh(this@LiveStreamManager)),
                    { isInRoom, wallet -> (wallet as? Wallet)?.let { ReceiverWalletHandler(this@LiveStreamManager)(isInRoom == true, it) } }
                )
            }
            is Observer.PubnubReconnection -> scope?.launch(observer.context) {
                // Collects PubNub connection events for reconnection handling.
                PubNubController.eventFlow.collect(ConnectionStateCollector(this@LiveStreamManager))
            }
        }
    }

    /**
     * Service callbacks are collected on the main thread.
     */
    private fun collectServiceCallbacks(): Job? = scope?.launch(Dispatchers.Main) {
        ServiceCallback.instance.getEventFlow().collect(ServiceEventCollector(this@LiveStreamManager, this))
    }

    /**
     * Drives the session lifecycle: New resets and fills state, StartService binds the service,
     * Stop stops it, and Idle tears everything down.
     */
    fun handleSession(event: Session) {
        when (event) {
            // The status goes to IDLE first and the trigger hears about the old room, then both
            // states are reset. context and callback are kept.
            Session.Idle -> {
                onAction(Action.ManagerStatus(StreamStatus.IDLE))
                LiveTrigger.onRoomLeft(stateFlow.value.room)
                updateState { StreamState() }
                viewState = StreamViewState()
                // Stop runs while context is still set, so the service connection can be released.
                handleSession(Session.Stop)
                BaseApplication.getApplication().resetSession()
                context?.let { context ->
                    context.getFragmentActivity()?.also { fragmentActivity ->
                        sheet?.also { liveStreamSheet ->
                            liveStreamSheet.updateSheet(fragmentActivity, false)
                        }
                    }
                }
                PubNubController.disconnect()
                RtcEngine.destroy()
                // Cancelling only marks the jobs, so when Idle is reached from a coroutine in this
                // scope, the lines after this still run.
                scope?.cancel()
                scope = null
                streamService = null
                sheet = null
            }
            is Session.New -> {
                // Posts Requested after clearing any previous state.
                updateState { StreamState() }
                onAction(Action.NotifyRequested)

                // The room's participants are narrowed to the current user, or to an empty list
                // when the user is absent. Listeners and speakers start from that same list.
                val currentUser = event.room.roomParticipants?.firstOrNull { it.user?.id.isCurrent() }
                val listeners = if (currentUser != null) arrayListOf(currentUser) else arrayListOf()
                updateState {
                    copy(
                        room = event.room.copy(roomParticipants = listeners),
                        listeners = listeners.participantsOf(),
                        speakers = listeners.participantsOf(),
                        extraData = event.extraData,
                        agoraId = LiveRoomHelper.newAgoraId()
                    )
                }
                // Marking REQUESTED before filling the view state makes isActive() true from here
                // on.
                onAction(Action.ManagerStatus(StreamStatus.REQUESTED))

                // All of these UI values come straight from the requested room, and each missing
                // flag falls back through orFalse.
                with(viewState) {
                    roomTitle.value = event.room.title
                    roomDescription.value = event.room.description
                    coverPhotoUrl.value = event.room.data?.coverPhotoUrl
                    showRecording.value = event.room.showRecording.orFalse()
                    canJoin.value = event.room.isJoinable()
                    joinFlags.giftsEnabled.value = event.room.data?.isVirtualGiftsEnabled.orFalse()
                    joinFlags.reactionsEnabled.value = event.room.data?.isLiveRoomReactionsEnabled.orFalse()
                    isVirtualGiftsEnabled.value = event.room.data?.isVirtualGiftsEnabled.orFalse()
                    isLiveRoomReactionsEnabled.value = event.room.data?.isLiveRoomReactionsEnabled.orFalse()
                    pinComment.value = event.room.pinnedComment?.comment?.chatText
                    isHost.value = event.room.getSelfRole() == "host"
                    isLiveNow.value = event.room.isLive()
                    selfStatus.value = event.room.selfStatus()
                }
            }
            is Session.StartService -> {
                // The bind callback stores the service. The second callback keeps the connection
                // for Session.Stop.
                startLiveStreamService(
                    context?.getAppCompatActivity(),
                    event.room,
                    { binder -> streamService = binder.getService() },
                    { serviceConnection = it }
                )
            }
            Session.Stop -> {
                // Without an AppCompatActivity context, the service is left running.
                context?.let { context ->
                    context.getAppCompatActivity()?.also { activity ->
                        activity.stopLiveStreamService(serviceConnection)
                    }
                }
            }
        }
    }

    private fun start(
        context: Context,
        model: LiveRoom,
        extraData: ExtraData?,
        callback: Callback?,
    ) {
        // The engine loads its native libraries from the downloaded archive: without it, the
        // download is offered instead.
        if (java.io.File(SoDownloadDialog.soFilePath).list().isNullOrEmpty()) {
            (context as? AppCompatActivity)?.let { activity ->
                activity.lifecycleScopeOrNull().launchOnUi {
                    SoDownloadDialog.newInstance().showDialogIfNotAdded(activity.supportFragmentManager, SoDownloadDialog::class.java.name)
                }
            }
            return
        }
        // The previous scope is cancelled so old observers stop before new ones begin. The
        // CoroutineScope factory adds a plain Job, so an uncaught failure in one child cancels the
        // rest.
        scope?.cancel()
        scope = CoroutineScope(context = Dispatchers.Main)
        this.context = context
        this.callback = callback

        // New must run before the service and observers, because they read the room and agoraId
        // from state.
        handleSession(Session.New(model, extraData))
        handleSession(Session.StartService(model))
        startFetchingFlow()
        collectTriggerEvents()
        collectServiceCallbacks()
        onAction(Action.ConnectPubNub)
        // The initial subscription uses the user's role in the room, and marks itself as the first
        // subscription so no speaker is removed.
        onAction(Action.FetchParticipants())
        onAction(
            Action.Subscribe(
                model.userRole().isRole("listener"),
                true,
            )
        )
        // Starting from the current timetoken loads the most recent history.
        onAction(Action.FetchChats(LiveRoomHelper.currentTimetoken()))
        observe(Observer.Meta())
        observe(Observer.Chat())
        observe(Observer.Moderation())
        observe(Observer.RaiseHandRequests())
        observe(Observer.SpeakerPnpres())
        observe(Observer.SpeakerPresence())
        observe(Observer.Reaction())
        observe(Observer.Gift())
        observe(Observer.ReceiverWallet())
        observe(Observer.PubnubReconnection())
    }

    /**
     * Leaves the channel quietly and marks ENDING. The teardown itself happens later through
     * Session handling.
     */
    fun beginEnding() {
        onAction(Action.EndStream)
        onAction(Action.ManagerStatus(StreamStatus.ENDING))
    }

    /**
     * Tears down, waits 1000 ms, then starts again with the same callback and no extra data.
     * Nothing restarts if the context is no longer an activity.
     */
    fun restart(model: LiveRoom) {
        beginEnding()
        delay(1.seconds.inWholeMilliseconds) {
            context?.getAppCompatActivity()?.let { activity ->
                start(activity, model, null, callback)
            }
        }
    }

    fun init(context: Context, callback: Callback?) {
        // The context must be an AppCompatActivity, or the cast throws ClassCastException.
        savedStateViewModel = ViewModelProvider(context as AppCompatActivity).get(LiveStreamSavedStateViewModel::class.java)
        val showSheetAction: () -> Unit = {
            context.getFragmentActivity()?.let { activity ->
                sheet?.updateSheet(activity, true)
            }
        }
        // A saved active room is restarted and the sheet is shown. The second branch only shows
        // the sheet.
        savedStateViewModel?.restoreRoomIfActive(
            { room: LiveRoom ->
                start(context, room, null, callback)
                showSheetAction()
            },
            { showSheetAction() }
        )
    }

    /**
     * Appends only ids missing from the pre-change snapshot. A null id counts as present once any
     * participant has a null id.
     */
    private fun addParticipant(
        currentUuids: List<String?>,
        participants: ArrayList<RoomParticipant>,
        findParticipant: (uuid: String) -> RoomParticipant?,
        participant: RoomParticipant,
    ) {
        if (participant.user?.id !in currentUuids) {
            participants.add(participant)
            updateParticipants(findParticipant, participants, participant.user?.id)
        }
    }

    /**
     * Removes only listed ids. The host's own entry is never removed, so a host stays in their
     * room.
     */
    private fun removeParticipant(
        currentUuids: List<String?>,
        participants: ArrayList<RoomParticipant>,
        findParticipant: (uuid: String) -> RoomParticipant?,
        uuid: String,
    ) {
        if (uuid in currentUuids) {
            val index = participants.indexOfFirst { it.user?.id == uuid }
            if (!index.isInvalidIndex() && (!uuid.isCurrent() || !stateFlow.value.isHost)) {
                participants.removeAt(index.orZero())
                updateParticipants(findParticipant, participants, uuid)
            }
        }
    }

    /**
     * Sorts once, then derives both listeners and speakers from the same sorted list before
     * refreshing the trigger.
     */
    private fun updateParticipants(
        findParticipant: (uuid: String) -> RoomParticipant?,
        participants: ArrayList<RoomParticipant>?,
        uuid: String?,
    ) {
        val sortedParticipants = participants?.sortParticipants()
        updateState {
            copy(
                room = room.copy(roomParticipants = sortedParticipants),
                listeners = sortedParticipants.participantsOf(),
                speakers = sortedParticipants.participantsOf()
            )
        }
        refreshParticipant(findParticipant, uuid.orEmpty())
    }

    /**
     * Tells the trigger about one participant (null if absent) and about the whole current room.
     */
    private fun refreshParticipant(
        findParticipant: (uuid: String) -> RoomParticipant?,
        uuid: String,
    ) {
        onAction(Action.ParticipantsChanged)
        liveTrigger.updateParticipant(findParticipant(uuid))
        liveTrigger.updateRoom(stateFlow.value.room)
    }

    /**
     * The role string stored in state. Only "host" is compared against it here.
     */
    private fun onSelfRole(): String? = stateFlow.value.role

    /**
     * Hides the sheet only when its dialog is a BottomSheetDialog. Otherwise nothing happens.
     */
    private fun hideSheet() {
        (sheet?.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Creates and shows a new sheet when there is none or it has no dialog. Otherwise an existing
     * bottom sheet is expanded.
     */
    fun expandSheet() {
        context?.let {
            it.getFragmentActivity()?.let { activity ->
                if (sheet == null || sheet?.dialog == null) {
                    sheet = LiveStreamSheet.newInstance()
                    sheet?.let { newSheet -> newSheet.updateSheet(activity, true) }
                } else (sheet?.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * UI actions are dropped when the context is not an AppCompatActivity or has no lifecycle
     * scope. Without a shown player sheet they are handled here, so the callback still hears them.
     */
    private fun postUiAction(uiAction: UiAction) {
        (context as? AppCompatActivity)?.lifecycleScopeOrNull()?.launchOnUi {
            // The sheet receives the action only while its view exists.
            if (sheet?.view != null) sheet?.sendEvent(LiveStreamSheet.Event.ShowUiAction(uiAction))
            else UiActionHandler(uiAction, this@LiveStreamManager)()
        }
    }

    /**
     * Applies the transform to the current value, stamps updateMs on the result, and only then
     * publishes it. When the transform returns the same instance, that instance is stamped too.
     */
    private fun updateState(action: StreamState.() -> StreamState) {
        val state = action(stateFlow.value)
        state.updateMs = System.currentTimeMillis()
        stateFlow.value = state
    }

    /**
     * Callbacks for the notification lifecycle of a session, passed into start() and kept across
     * restart().
     */
    interface Callback {
        fun onUpdated(data: ExoNotificationData?)

        fun onStarted(data: ExoNotificationData?)

        fun onEnded()

        fun onCancelled()
    }

    /**
     * Inner, so start() reaches the owning manager. Unset fields default to an empty room, no
     * extra data and no callback.
     */
    inner class Builder {
        /**
         * Data for current livestream
         */
        private var request: LiveRoom = LiveRoom(null as LiveRoom?)

        private var extraData: ExtraData? = null

        /**
         * Callback for the livestream Session
         */
        private var callback: Callback? = null

        /**
         * Returns the same builder for chaining.
         */
        fun setRoom(model: LiveRoom): Builder {
            request = model
            return this
        }

        fun setExtraData(data: ExtraData?): Builder {
            extraData = data
            return this
        }

        fun setCallback(callback: Callback): Builder {
            this.callback = callback
            return this
        }

        /**
         * Same path as startStream, including the native-library check.
         */
        fun start(context: Context) {
            this@LiveStreamManager.start(
                context = context,
                model = request,
                extraData = extraData,
                callback = callback,
            )
        }
    }

    /**
     * Every value except IDLE makes isActive() true. isRequested() tests only REQUESTED.
     */
    enum class StreamStatus {
        REQUESTED,
        IDLE,
        STREAMING,
        ENDING,
    }
}
