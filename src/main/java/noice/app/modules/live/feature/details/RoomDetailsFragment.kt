/*
 * Shows a live room's details screen in Compose and starts joining the room when the user asks.
 * Injected dependencies must be set before onCreate, which hands the fragment's arguments to the
 * view model factory and wires up the notification permission helper. The view draws the view
 * model's state and sends user actions back as events. Joining runs through the stream assistant
 * on an IO coroutine scope that the fragment owns and cancels. A view lifecycle observer ties
 * EventBus registration, tag refresh and scope cancellation to the view's lifetime.
 */
package noice.app.modules.live.feature.details

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.live.assistant.LiveStreamAssistant
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsEvents
import unnamed.AppColors
import unnamed.AppUtils
import unnamed.AppTheme
import unnamed.BaseFragment
import unnamed.Fonts
import unnamed.LocalThemeColor
import unnamed.Navigator
import unnamed.NotificationPermissionHelper
import unnamed.TagRepository
import unnamed.ThemeColor
import unnamed.getRoomRole

/**
 * Gets its room through arguments built by newInstance, and hands login changes from EventBus to
 * the view model.
 */
class RoomDetailsFragment : BaseFragment() {

    /**
     * Must be assigned before the view model is first read, which happens in onCreate; a lateinit
     * read earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: RoomDetailsViewModel.Factory

    lateinit var liveStreamManager: LiveStreamManager

    lateinit var streamAssistant: LiveStreamAssistant

    private val permissions = arrayListOf(
        Manifest.permission.POST_NOTIFICATIONS,
    )

    /**
     * Each join click replaces this scope, so a join started after a cancel gets a live scope; a
     * cancelled scope cannot start new coroutines.
     */
    private var scope = CoroutineScope(Dispatchers.IO)

    /**
     * Built lazily on first access, from the factory and the bundle written by newInstance.
     */
    private val viewModel: RoomDetailsViewModel by viewModels {
        RoomDetailsViewModel.provideFactory(viewModelFactory, arguments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Done in onCreate, before any view exists, so the assistant's permission request is in
        // place before a join can be clicked.
        streamAssistant.registerPermissionLauncher(this)

        // The permission list and the four string resources feed the helper's notification
        // permission prompt.
        viewModel.reminderManager =
            NotificationPermissionHelper(
                this,
                permissions,
                getString(R.string.title_notification_permission),
                getString(R.string.description_notification_permission),
                getString(R.string.notification_permission_positive_button),
                getString(R.string.notification_permission_negative_button)
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Property initializers run at construction, so lifecycleObserver is already set here even
        // though it is declared further down.
        viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        // Disposing the composition with the view lifecycle also runs the status bar
        // DisposableEffect's onDispose.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))

        setContent {
            val systemUiController = rememberSystemUiController()
            // Tint the status bar while the room is shown and restore it on leave
            DisposableEffect(systemUiController) {

                systemUiController.setStatusBarColor(AppColors.LiveRoomTop)

                onDispose {
                    systemUiController.setStatusBarColor(AppColors.StatusBarDefault)
                }
            }
            AppTheme {
                CompositionLocalProvider(LocalThemeColor provides ThemeColor(AppColors.Highlight)) {
                    Surface(Modifier.fillMaxWidth(), color = Fonts.backgroundColor) {

                        // Collection pauses while the view lifecycle is below STARTED.
                        val state by viewModel.state.collectAsStateWithLifecycle()

                        // Eight stops are spaced evenly at sevenths, so the top color fills 0 to
                        // 3/7 of the height, blends to the middle color by 4/7 and holds it to
                        // 5/7, then blends to the lower color at 6/7 and the bottom color at the
                        // end.
                        val containerModifier = Modifier.fillMaxWidth().background(
                            Brush.verticalGradient(
                                listOf(
                                    AppColors.LiveRoomTop,
                                    AppColors.LiveRoomTop,
                                    AppColors.LiveRoomTop,
                                    AppColors.LiveRoomTop,
                                    AppColors.LiveRoomMiddle,
                                    AppColors.LiveRoomMiddle,
                                    AppColors.LiveRoomLower,
                                    AppColors.LiveRoomBottom,
                                )
                            )
                        )

                        RoomDetailsScreen(
                            modifier = containerModifier,
                            state = state,
                            childFragmentManager = childFragmentManager,
                            viewModel = viewModel,
                            onEvent = {
                                viewModel.handleEvent(it)
                            },
                            onClickJoinRoom = {
                                scope = CoroutineScope(Dispatchers.IO)
                                streamAssistant.joinRoom(
                                    context = this@apply.context?.let { AppUtils.unwrapContextBase(it) } as AppCompatActivity,
                                    roomId = state.room?.id ?: "",
                                    scope = scope,
                                    data = LiveStreamAssistant.StreamAssistantData(
                                        participantsCount = state.room?.meta?.participantCount?.toLong() ?: 0L,
                                        participantsLimit = PrefUtils.getAppConfig()?.live_config?.roomParticipantLimit ?: 2000L,
                                        role = state.room.getRoomRole(),
                                        roomContentType = state.room?.contentType.orEmpty(),
                                        isInvited = state.room?.isInvited == true
                                    ),
                                    onProcessing = {
                                        viewModel.handleEvent(RoomDetailsEvent.MainButtonLoading(it))
                                    },
                                    onRetries = {
                                        viewModel.handleEvent(
                                            RoomDetailsEvent.UpdateState(
                                                state.copy(
                                                    extraData = state.extraData?.copy(
                                                        invertedDbRetryCount = it
                                                    )
                                                )
                                            )
                                        )
                                    },
                                    onBlocked = {
                                        viewModel.sendUiEvent(
                                            RoomDetailsViewModel.UiEvent.ShowModerationDialog(
                                                it
                                            )
                                        )
                                    },
                                    onError = {
                                        viewModel.sendUiEvent(
                                            RoomDetailsViewModel.UiEvent.ShowSnackBar(
                                                it ?: ""
                                            )
                                        )
                                    },
                                    onProceedJoin = { token ->
                                        val newRoom = state.room?.copy(
                                            agoraToken = token
                                        )
                                        viewModel.handleEvent(
                                            RoomDetailsEvent.UpdateState(
                                                state.copy(
                                                    room = newRoom
                                                )
                                            )
                                        )
                                        requireContext().let {
                                            Navigator.openLiveRoom(
                                                it,
                                                true,
                                                newRoom,
                                                state.extraData
                                            )
                                        }
                                        // The join's spinner ends here (the assistant leaves it to
                                        // this caller); the room now playing shows Leave.
                                        RoomStatusRefreshAction(viewModel)()
                                    }
                                )

                            },
                            onCancelJoinRoom = {
                                viewModel.handleEvent(RoomDetailsEvent.MainButtonLoading(false))
                                scope.cancel()
                            },
                            onClickBack = {
                                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                                    (AppUtils.unwrapContextBase(this@apply.context) as AppCompatActivity).onBackPressed()
                                }
                            },
                            eventFlow = viewModel.events
                        )
                    }
                }
            }

        }
    }

    /**
     * Watches the view's lifecycle, not the fragment's, so these steps repeat each time the view
     * is recreated.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // Paired with the unregister in onDestroy, so the fragment receives events only while
            // its view exists.
            EventBus.getDefault().register(this@RoomDetailsFragment)
        }

        override fun onResume(owner: LifecycleOwner) {
            // Skipped when the fragment has no context; otherwise the repository is prepared
            // before it is refreshed.
            context?.let {
                TagRepository.instance.prepare(it)
                TagRepository.instance.refresh(it)
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            AnalyticsEvents.setTags(setOf("live room"))
        }

        override fun onDestroy(owner: LifecycleOwner) {
            EventBus.getDefault().unregister(this@RoomDetailsFragment)
            // Stops any join still running once the view is gone.
            scope.cancel()
        }
    }

    /**
     * Delivered on the main thread, so it can call the view model directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // Passes the event's id and action name on to the view model as a login success.
        viewModel.handleEvent(
            RoomDetailsEvent.LoginSuccess(
                event.id,
                event.actionName
            )
        )
    }

    companion object {
        /**
         * Stores the id, the nullable status, the play flag and the nullable extra data under
         * fixed keys in the arguments bundle, which the view model factory reads in onCreate.
         */
        fun newInstance(
            id: String,
            status: String?,
            playContentDirectly: Boolean,
            extraData: ExtraData?
        ): RoomDetailsFragment {
            val fragment = RoomDetailsFragment()
            val args = Bundle().apply {
                putString("ROOM_ID", id)
                putString("ROOM_STATUS", status)
                putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
                putParcelable("EXTRA_DATA", extraData)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
