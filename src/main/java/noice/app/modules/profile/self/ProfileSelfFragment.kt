/*
 * Hosts the signed-in user's own profile as a Compose screen inside a fragment, backed by a view
 * model scoped to the activity and built from the fragment's arguments. Lifecycle changes,
 * app-wide events and EventBus messages are turned into view model events. The Compose content
 * collects the view model's UI state and keeps a local header color and gradient brush. A
 * view-lifecycle observer registers the fragment with EventBus when the view is created and
 * unregisters it when the view is destroyed, so the subscriber methods only run while a view
 * exists.
 */
package noice.app.modules.profile.self

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.User
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Content
import noice.app.ui.utils.adjusted
import noice.app.ui.utils.rememberLifecycleEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsEvents
import unnamed.AppEvents
import unnamed.AppTheme
import unnamed.BaseFragment
import unnamed.Fonts
import unnamed.LocalThemeColor
import unnamed.PermissionRequester
import unnamed.TagRepository
import unnamed.ThemeColor
import unnamed.orFalse

@AndroidEntryPoint
class ProfileSelfFragment : BaseFragment() {

    @Inject
    lateinit var streamManager: LiveStreamManager

    @Inject
    lateinit var viewModelFactory: ProfileSelfViewModel.AssistedFactory

    /**
     * Because the view model is activity-scoped, this factory lambda only runs when no instance
     * exists yet; later fragments in the same activity reuse that instance with the arguments it
     * was first built from.
     */
    private val viewModel: ProfileSelfViewModel by activityViewModels {
        val data = arguments?.let { arguments ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable("EXTRA_DATA") as? ExtraData
            }
        }
        ProfileSelfViewModel.provideFactory(
            viewModelFactory,
            data,
            arguments?.getString("SOURCE")
        )
    }

    /**
     * Added to the view lifecycle, so onCreate and onDestroy here follow the fragment's view
     * rather than the fragment itself, and a recreated view registers with EventBus again.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            EventBus.getDefault().register(this@ProfileSelfFragment)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            EventBus.getDefault().unregister(this@ProfileSelfFragment)
        }

        override fun onStart(owner: LifecycleOwner) {
            AnalyticsEvents.setTags(setOf("profile"))
        }

        override fun onResume(owner: LifecycleOwner) {
            // attach runs before refresh on every resume, and both are skipped when the fragment
            // is detached and has no context.
            context?.let { context ->
                TagRepository.getInstance().attach(context)
                TagRepository.getInstance().refresh(context)
            }
        }
    }

    companion object {
        /**
         * A null data argument is stored as-is and reaches the view model factory as null.
         */
        fun newInstance(source: String, data: ExtraData? = null): ProfileSelfFragment {
            val fragment = ProfileSelfFragment()
            val argument = Bundle()
            argument.putString("SOURCE", source)
            argument.putParcelable("EXTRA_DATA", data)
            fragment.arguments = argument
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before any view exists, so the requester is registered against this
        // fragment before the screen can use it.
        viewModel.setReminderScheduler(PermissionRequester(
            this,
            mutableListOf(Manifest.permission.POST_NOTIFICATIONS),
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        ))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The observer must be added before the view lifecycle reaches CREATED for its onCreate to
        // register with EventBus.
        viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        checkSubscription()
        return ComposeView(requireContext()).apply {
            // The composition is disposed together with the view lifecycle, matching the EventBus
            // and AppEvents observers.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                    viewLifecycleOwner
                )
            )
            setContent {
                val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                var color by remember { mutableStateOf(Fonts.backgroundColor) }
                // The brush is always rebuilt whenever color is reassigned below, keeping the two
                // in step.
                var brush by remember { mutableStateOf(buildBrush(color)) }
                val systemUiController = rememberSystemUiController()
                val lifecycleEvent = rememberLifecycleEvent()

                // Keyed on both the lifecycle event and color, so a color change while resumed
                // updates the status bar immediately.
                LaunchedEffect(lifecycleEvent, color) {
                    when (lifecycleEvent) {
                        Lifecycle.Event.ON_RESUME -> {
                            systemUiController.setStatusBarColor(color)
                            // The hosted room is only pushed when a stream is active and the role
                            // is anything other than "listener".
                            if (streamManager.isActive()
                                && streamManager.stateFlow.value.role != "listener"
                            ) {
                                viewModel.onEvent(
                                    ProfileSelfEvent.UpdateHostingLiveRoom(streamManager.stateFlow.value.room)
                                )
                            }
                        }

                        Lifecycle.Event.ON_PAUSE -> {
                            // On pause the status bar goes back to the default background color.
                            systemUiController.setStatusBarColor(Fonts.backgroundColor)
                        }

                        else -> {}
                    }
                }

                // Only a switch to true resets the header; when useDefaultColor is false the
                // current color stays until the screen's callback reports a new one.
                LaunchedEffect(uiState.useDefaultColor) {
                    if (uiState.useDefaultColor) {
                        color = Fonts.backgroundColor
                        brush = buildBrush(color)
                    }
                }

                AppTheme {
                    CompositionLocalProvider(
                        LocalThemeColor provides ThemeColor(Fonts.themeColor)
                    ) {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = Fonts.backgroundColor
                        ) {
                            ProfileSelfScreen(
                                Modifier.fillMaxSize().background(brush),
                                uiState,
                                childFragmentManager,
                                { newColor: Color ->
                                    color = when (uiState.useDefaultColor) {
                                        true -> Fonts.backgroundColor
                                        else -> newColor.adjusted()
                                    }
                                    brush = buildBrush(color)
                                },
                                viewModel::onEvent,
                                viewModel.uiEvent
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Observes on the view lifecycle, so it stops with the view; each emission refreshes the
     * subscription only when the current user reads as subscribed.
     */
    fun checkSubscription() {
        AppEvents.events().observe(viewLifecycleOwner) {
            val user = viewModel.uiState.value.user
            if (user?.isSubscribed.orFalse()) {
                viewModel.onEvent(ProfileSelfEvent.RefreshSubscription)
            }
        }
    }

    fun navigateBack() {
        // Child fragments are popped one at a time first; only with an empty child back stack does
        // control return to the home tab.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            (requireActivity() as HomeActivity).selectHomeTabWithDefaults()
        }
    }

    /**
     * Each listed event code maps to one ProfileEventBus event, and any other code is ignored.
     */
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.eventCode) {
            149 -> viewModel.onEventBus(ProfileEventBus.FollowClick)
            150 -> viewModel.onEventBus(ProfileEventBus.UnfollowClick)
            151 -> viewModel.onEventBus(ProfileEventBus.Followed)
            152 -> viewModel.onEventBus(ProfileEventBus.Unfollowed)
            128 -> {
                // The safe cast passes null to ProfileEdited when the payload is missing or not a
                // User.
                val data: User? = event.data as? User
                viewModel.onEventBus(ProfileEventBus.ProfileEdited(data))
            }

            158 -> {
                // A hard cast, so this code expects a Content payload and throws
                // ClassCastException for anything else.
                val content = event.data as Content
                viewModel.onEventBus(ProfileEventBus.EpisodePlayClick(content))
            }

            else -> {
            }
        }
    }

    /**
     * Delivered on the main thread and forwarded with the id and action name from the login
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        viewModel.onEvent(
            ProfileSelfEvent.LoginSuccess(
                event.id,
                event.actionName
            )
        )
    }

    /**
     * The five stops are spaced evenly at 0, 0.25, 0.5, 0.75 and 1, so the given color fades into
     * the background over the top quarter of the height and the rest stays plain background.
     */
    private fun buildBrush(color: Color): Brush {
        return Brush.verticalGradient(
            listOf(
                color,
                Fonts.backgroundColor,
                Fonts.backgroundColor,
                Fonts.backgroundColor,
                Fonts.backgroundColor
            )
        )
    }
}
