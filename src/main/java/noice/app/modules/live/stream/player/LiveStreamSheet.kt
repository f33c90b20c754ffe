/*
 * Runs the live stream player as a bottom sheet. The sheet holds one container binding and two
 * page bindings, clean and regular, which share one view model; the two pages sit in a pager with
 * Compose content drawn over them. Once the view is created, the sheet expands and locks, then
 * wires up the gift overlay, the chat list, the state observer and the tooltips. It then collects
 * the view model's UI events and turns each one into a manager action, a dialog, an activity start
 * or an internal Event. The view model is built from the manager's state flow and view state, so
 * both read the same state.
 */
package noice.app.modules.live.stream.player

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.activity.CommunityGuidelinesActivity
import noice.app.modules.live.activity.RoomSettingsActivity
import noice.app.modules.live.assistant.LiveStreamAssistant
import noice.app.modules.live.dialog.TextInputDialog
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.Action
import noice.app.utils.PrefUtils
import noice.app.utils.Quadruple
import unnamed.BaseBottomSheetFragment
import unnamed.ConfirmDialogs
import unnamed.DiamondDialog
import unnamed.GiftHistoryBottomSheet as GiftHistoryDialog
import unnamed.GiftOverlayBinding
import unnamed.TooltipDialogFragment as GuideDialog
import kotlin.jvm.internal.Ref.BooleanRef as InputFlag
import unnamed.LiveRoomHelper
import unnamed.LiveStreamCleanBinding
import unnamed.LiveStreamRegularBinding
import unnamed.LiveStreamSheetBinding
import unnamed.LocalSheetColors
import unnamed.NetworkUtils
import unnamed.LiveChatScroller as PlayerChats
import unnamed.GiftSlideOverlay as PlayerGifts
import unnamed.ShareBottomSheetFragment as ShareDialog
import unnamed.SheetColors
import unnamed.Utils as UiUtils
import unnamed.collectFlowInViewLifecycle
import unnamed.isAudioRoom
import unnamed.playLoveAnimation
import unnamed.runDelayed
import unnamed.setVisible
import unnamed.setupCleanRegularPager
import unnamed.sheetAccent
import unnamed.showDialogIfNotAdded as showSafely
import unnamed.showTooltip

/**
 * Bottom sheet that hosts the live player and sends sheet state codes 3 and 4 to the manager.
 */
class LiveStreamSheet() : BaseBottomSheetFragment() {
    @Inject
    lateinit var viewModelFactory: LiveStreamViewModel.AssistedFactory

    @Inject
    lateinit var manager: LiveStreamManager

    @Inject
    lateinit var playerGifts: PlayerGifts

    @Inject
    lateinit var playerChats: PlayerChats

    @Inject
    lateinit var streamAssistant: LiveStreamAssistant
    /**
     * Holds the tooltip dialog passed back by showLiveShareTooltips, so onDestroy can dismiss it
     * rather than leave it on screen after the sheet is gone.
     */
    private var pendingDialog: GuideDialog? = null

    /**
     * binding and bindingRegular are public and bindingClean is private; all three are set only in
     * onCreateView, and reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LiveStreamSheetBinding
    lateinit var bindingRegular: LiveStreamRegularBinding
    private lateinit var bindingClean: LiveStreamCleanBinding

    /**
     * The delegate is lazy and scoped to this fragment. The factory reads viewModelFactory and
     * manager, so both injected fields must be set before the first access, which is in
     * onCreateView.
     */
    val viewModel: LiveStreamViewModel by viewModels {
        LiveStreamViewModel.provideFactory(viewModelFactory, manager.getStateFlow(), manager.getViewState())
    }

    private val liveTrigger = LiveTrigger

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is inflated without attaching to the parent because its root is returned
        // as the fragment view.
        binding = LiveStreamSheetBinding.inflate(inflater, container, false).apply {
            setViewModel(this@LiveStreamSheet.viewModel)
            lifecycleOwner = this@LiveStreamSheet
        }

        // The page bindings are inflated with no parent because setupViews hands their roots to
        // the pager.
        bindingRegular = LiveStreamRegularBinding.inflate(inflater).apply {
            setViewModel(this@LiveStreamSheet.viewModel)
            lifecycleOwner = this@LiveStreamSheet
        }

        bindingClean = LiveStreamCleanBinding.inflate(inflater).apply {
            setViewModel(this@LiveStreamSheet.viewModel)
            lifecycleOwner = this@LiveStreamSheet
        }

        return binding.root
    }

    /**
     * Dismisses the pending tooltip while allowing state loss, then reports sheet state 4 to the
     * manager before the base teardown.
     */
    override fun onDestroy() {
        pendingDialog?.dismissAllowingStateLoss()
        manager.emit(Action.SheetStateChanged(4))
        super.onDestroy()
    }

    /**
     * Order matters here: views and bindings are wired first, the Compose layers come next, and UI
     * event collection starts before ViewCreated reaches the view model. Sheet state 3 is reported
     * last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog?)?.behavior?.let {
            it.setState(BottomSheetBehavior.STATE_EXPANDED)
            it.setDraggable(false)
        }

        setupViews()

        composeOverPages()

        composePageRegular()

        observeUiEvents()

        viewModel.onEvent(LiveStreamEvent.ViewCreated)
        manager.emit(Action.SheetStateChanged(3))
    }

    private fun setupViews() {
        binding.viewpager.apply {
            setupCleanRegularPager(
                bindingClean.root,
                bindingRegular.root
            )

            // Touching the clean page shows the bottom note for a few seconds.
            val handler = Handler(Looper.getMainLooper())
            // Each touch shows the note and schedules a hide 5 seconds later. Returning true marks
            // the touch as consumed.
            bindingClean.root.setOnTouchListener { _, _ ->
                bindingClean.apply {
                    textviewBottomNote.setVisible(true)
                }
                handler.runDelayed(5.seconds) {
                    bindingClean.textviewBottomNote.setVisible(false)
                }
                true
            }
        }

        // Caps how many reactions the reaction view shows at once, using the manager's view state.
        bindingRegular.reactionView.setOnScreenMaxReactionCount(manager.getViewState().reaction.maxOnScreenCount)

        // The host's raised-hands notification opens the room's speaker requests.
        bindingRegular.raiseHandNotification.setOnClickListener { liveTrigger.openSpeakerRequest(manager.getStateFlow().value.room) }

        // The gift overlay is inflated straight into rootLayout and bound to the view lifecycle
        // scope, so its work ends with the view.
        playerGifts.OverlayBinder().bind(GiftOverlayBinding.inflate(layoutInflater, binding.rootLayout, true), viewLifecycleOwner.lifecycleScope)

        // The chat list gets the view model's chat events and sends actions back through
        // manager::emit.
        playerChats.ChatViewAttacher().attach(
            bindingRegular.recyclerview,
            viewLifecycleOwner,
            viewModel.chatEventFlow,
            manager::emit
        )

        val stateObserver = StreamStateObserver(
            this@LiveStreamSheet
        )
        // The manager's state flow is observed as LiveData under the view lifecycle, so updates
        // stop once the view is destroyed. Each new state goes to the StreamStateObserver.
        manager.getStateFlow().asLiveData().observe(viewLifecycleOwner) {
            stateObserver.invoke(it)
        }

        // In an audio room where the user is not the host, the action button is passed as null, so
        // no tooltip is anchored to it.
        LiveRoomHelper.showLiveShareTooltips(
            requireContext(),
            if (manager.getStateFlow().value.room.isAudioRoom() && !manager.getStateFlow().value.isHost) {
                null
            } else {
                bindingRegular.actionButton
            },
            bindingRegular.share,
            bindingRegular.gift,
            bindingRegular.layoutHeart,
            manager.getStateFlow().value.role,
            manager.getViewState().isVirtualGiftsEnabled.get(),
            manager.getViewState().isLiveRoomReactionsEnabled.get(),
            {
                // The heart callback sends a heart through the manager.
                manager.emit(Action.SendHeart)
            },
            {
                // The dialog callback keeps the shown tooltip so onDestroy can dismiss it.
                pendingDialog = it
            }
        )
    }

    fun composeOverPages() {
        binding.composeView.apply {
            setContent { ComposeOverPages(this, this@LiveStreamSheet) }
        }
    }

    fun composePageRegular() {
        bindingRegular.composeView.apply {
            // Disposes this composition when the view lifecycle is destroyed rather than when the
            // view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                // Supplies SheetColors built from sheetAccent to everything inside the regular
                // page scaffold.
                CompositionLocalProvider(
                    LocalSheetColors provides
                            SheetColors(sheetAccent)
                ) {
                    PageRegularScaffold(this@LiveStreamSheet, this)
                }
            }
        }
    }

    /**
     * For each UI event, the view model's state is read once into state. Some branches instead
     * read the manager's state flow or view state at that moment.
     */
    fun observeUiEvents() {
        collectFlowInViewLifecycle(viewModel.uiEvents) { event ->
            val ctx = context ?: requireContext()
            val state = viewModel.state.value
            when (event) {
                LiveStreamViewModel.UiEvent.CloseScreen -> manager.emit(Action.LeaveAction)
                LiveStreamViewModel.UiEvent.OpenCommunityGuidelines -> {
                    CommunityGuidelinesActivity.start(ctx)
                }
                LiveStreamViewModel.UiEvent.OpenAllParticipants -> {
                    // A null room id or title is passed as an empty string. The guest count is
                    // read from the manager's view state.
                    val quadruple = Quadruple(
                        state.room.id ?: "",
                        state.room.title ?: "",
                        state.role,
                        manager.getViewState().guestCount.get()
                    )

                    liveTrigger.openAllParticipants(
                        quadruple,
                        state.room.contentType
                    )
                }

                LiveStreamViewModel.UiEvent.OpenRoomDetails -> liveTrigger.openLiveDetailPage(state.room.id, state.room.status)

                LiveStreamViewModel.UiEvent.OpenRoomSettings -> {
                    // The settings screen gets the room from the manager's current state along
                    // with the guest count.
                    startActivity(
                        Intent(ctx, RoomSettingsActivity::class.java).apply {
                            putExtra("intent_live_room_data", manager.getStateFlow().value.room)
                            putExtra("guest_count", manager.getViewState().guestCount.get())
                        }
                    )
                }
                // Both the raise-hand branch and the invitation branch ask the assistant to ensure
                // permission, each with its own callback and pending action. The activity argument
                // is null when the resolved context is not an AppCompatActivity.
                LiveStreamViewModel.UiEvent.RequestRaiseHand -> {
                    streamAssistant.ensurePermission(
                        OnTrueCallback(this@LiveStreamSheet),
                        UiUtils.getActivityContext(ctx) as? AppCompatActivity,
                        LiveStreamAssistant.PendingAction.RAISE_HAND_REQUEST
                    )
                }
                LiveStreamViewModel.UiEvent.AcceptInvitation -> {
                    streamAssistant.ensurePermission(
                        AcceptOnTrue(this@LiveStreamSheet),
                        UiUtils.getActivityContext(ctx) as? AppCompatActivity,
                        LiveStreamAssistant.PendingAction.INVITATION_REQUEST_ACCEPT
                    )
                }
                is LiveStreamViewModel.UiEvent.ToggleVideo -> {
                    // The event's contents are not read; the toggle is always sent with viaHost
                    // set to true.
                    manager.emit(Action.ToggleVideoStream(viaHost = true))
                }
                LiveStreamViewModel.UiEvent.ShowCampaignInfo -> {
                    // The campaign list is copied into a new ArrayList, which is empty when the
                    // room has no campaigns.
                    LiveRoomHelper.showCampaignInfoDialog(
                        state.room,
                        ArrayList(state.room.campaigns ?: ArrayList()),
                        childFragmentManager,
                        CampaignClickHandler(
                            state,
                            this@LiveStreamSheet,
                            ctx
                        )
                    )
                }
                is LiveStreamViewModel.UiEvent.PerformSelfOnScreenReaction -> {
                    val imageView = bindingRegular.imageReaction
                    // The reaction cooldown from the view state is used as the animation's timing
                    // value. Once the animation is started, the reaction is sent to the manager
                    // marked as the user's own.
                    val anim = manager.getViewState().reaction.cooldownMs

                    playLoveAnimation(
                        imageView,
                        anim,
                        viewLifecycleOwner.lifecycleScope
                    )
                    manager.emit(
                        Action.ShowReaction(
                            reaction = event.reaction,
                            isSelf = true
                        )
                    )
                }
                // Shown through showSafely with the class name as the tag; the argument is whether
                // the user is a gift receiver.
                LiveStreamViewModel.UiEvent.ShowDiamondInfo ->
                    DiamondDialog.newInstance(viewModel.state.value.isGiftReceiver)
                        .showSafely(childFragmentManager, DiamondDialog::class.java.name)

                LiveStreamViewModel.UiEvent.ShowGiftHistory -> {
                    // A null room id is passed as an empty string.
                    GiftHistoryDialog.newInstance(viewModel.state.value.room.id ?: "")
                        .showSafely(childFragmentManager, GiftHistoryDialog::class.java.name)
                }

                LiveStreamViewModel.UiEvent.ShowGiftDialog ->
                    LiveRoomHelper.showGiftDialog(
                        ctx,
                        state.role,
                        tabs = LiveRoomHelper.buildGiftTabs(state.room),
                        fragmentManager = childFragmentManager
                    )

                LiveStreamViewModel.UiEvent.ShowHostLikesTooltip ->
                    bindingRegular.layoutHeart.showTooltip(ctx.getString(R.string.description_host_likes), ctx.getString(R.string.mengerti) ?: "")

                LiveStreamViewModel.UiEvent.ShowChatPrompt -> {
                    val inputField = manager.getStateFlow().value.chatInputTextField
                    // A Ref.BooleanRef that starts false. The MentionListener gets it as a mutable
                    // flag it can set while the dialog is open.
                    val isStarted = InputFlag()

                    // The dialog is prefilled with the current chat input text, a copy of its
                    // mentions, the mentionable list and the character limit.
                    TextInputDialog.create(
                        PrefUtils.getUser()?.smallImage,
                        inputField.text,
                        HashMap<String, Any>(inputField.mentions),
                        inputField.mentionable,
                        inputField.charsLimit,
                        MentionListener(isStarted, this@LiveStreamSheet)
                    ).showSafely(childFragmentManager, TextInputDialog::class.java.name)
                }

                // sendEvent hands this on to the chat list, which scrolls to its latest message.
                LiveStreamViewModel.UiEvent.ScrollChatToLatest -> sendEvent(Event.ScrollChatToLatest)
                LiveStreamViewModel.UiEvent.ShowLeaderboardDialog ->
                    LiveRoomHelper.showLeaderBoardDialog(
                        state.room.id ?: "",
                        state.isGiftReceiver,
                        childFragmentManager
                    )
                is LiveStreamViewModel.UiEvent.ShowResSnackBar -> {
                    UiUtils.showSnackBar(
                        binding,
                        ctx.getString(event.stringRes)
                    )
                }
                is LiveStreamViewModel.UiEvent.ShowSnackBar -> {
                    // Plain-text snackbars go through sendEvent, while resource snackbars are
                    // shown directly on the binding.
                    sendEvent(Event.ShowSnackBar(event.message))
                }

                LiveStreamViewModel.UiEvent.ShowShareDialog -> {
                    // Sharing needs a connection. Without one, a snackbar is shown and no share
                    // dialog opens.
                    if (NetworkUtils.isConnected(ctx)) {
                        ShareDialog.newInstance(state.room, endTime = null)
                            .showSafely(childFragmentManager, ShareDialog::class.java.name)
                    } else {
                        UiUtils.showSnackBar(
                            binding,
                            ctx.getString(R.string.this_action_requires_internet)
                        )
                    }
                }

                LiveStreamViewModel.UiEvent.ToggleMute ->
                    if (NetworkUtils.isConnected(BaseApplication.getContext())) {
                        // This state shadows the outer one. The new mute value is the inverse of
                        // the manager's current isMuted, read at this moment, not taken from the
                        // view model snapshot.
                        val state = !manager.getStateFlow().value.isMuted
                        manager.emit(
                            Action.MuteAudio(
                                state,
                                true,
                                true,
                                true
                            )
                        )
                    } else {
                        sendEvent(Event.ShowSnackBar(getString(R.string.this_action_requires_internet)))
                    }

                // The moderation status is passed as null when the room has no token or no
                // moderation data.
                LiveStreamViewModel.UiEvent.ShowRestrictedMessage -> ConfirmDialogs.showModerationStatus(
                    ctx,
                    state.room.agoraToken?.moderation?.status
                )
            }
        }
    }

    /**
     * Returns early when detached or when there is no view, because viewLifecycleOwner throws
     * without a view.
     */
    fun sendEvent(event: Event) {
        if (isDetached || view == null)
            return

        // Each event is handled in its own coroutine in the view lifecycle scope, so pending
        // handling is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            EventHandlerCoroutine(event, this@LiveStreamSheet).handle()
        }
    }

    companion object {
        /**
         * Creates the sheet with no arguments; it takes all of its state from the injected
         * manager.
         */
        fun newInstance(): LiveStreamSheet = LiveStreamSheet()
    }

    /**
     * Internal UI events that sendEvent passes to EventHandlerCoroutine. The object cases carry no
     * data, and the data cases carry what the handler needs, such as a message, a reaction or a UI
     * action.
     */
    sealed interface Event {
        object ScrollChatToLatest : Event

        object ReportChatTopIndex : Event

        object RestoreChatScroll : Event

        data class ShowGiftAnimations(val giftMessage: GiftMessage?) : Event

        data class ShowOnScreenReaction(val reaction: Reaction, val isSelf: Boolean) : Event

        data class ShowSnackBar(val message: String) : Event

        data class ChatItemParticipantClick(val message: LiveMessage?) : Event

        data class ChatItemTextClick(val message: LiveMessage?) : Event

        object ShowLoading : Event

        object HideLoading : Event

        object ScrollToBottom : Event

        data class ShowUiAction(val uiAction: noice.app.modules.live.stream.common.UiAction) : Event
    }
}
