/*
 * Reads its arguments in onCreate, hosts the Compose screen in a ComposeView, and starts the first
 * load in onViewCreated. The ViewModel's userProfileState flow goes to the screen, and every
 * screen callback comes back to a method here. Follow and reminder changes end in load(true), so
 * the page takes its state again from the server instead of patching it locally. Once a name
 * lookup resolves the id, load keeps it, so later reloads go straight to loadProfile.
 */
package noice.app.modules.profile.fragment.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import noice.app.enums.UserAction
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Channel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import unnamed.BadgeDialog
import unnamed.BaseFragment
import unnamed.DefaultBackground
import unnamed.ResourceStatus

/**
 * Another user's profile page (the Compose [ProfileScreen]): opened by user id, or by user name, in
 * which case the user is looked up first. Taps on channels, rooms and the creator's works open
 * their pages through the same events the other pages use.
 */
class UserProfileFragment : BaseFragment() {

    private val viewModel: UserProfileViewModel by viewModels()

    private var userId: String? = null
    private var userName: String? = null
    private var source: String = ""
    /**
     * This value is passed along with every page this fragment opens.
     */
    private var extraData: ExtraData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance sets only USER_ID and newInstanceForUserName sets only USER_NAME, so the
            // other one stays null.
            userId = it.getString(USER_ID)
            userName = it.getString(USER_NAME)
            source = it.getString(SOURCE).orEmpty()
            @Suppress("DEPRECATION")
            extraData = it.getParcelable(EXTRA_DATA)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // opaque and taking its own touches, as the other pages pushed into homeContainer
            setBackgroundColor(DefaultBackground.toArgb())
            isClickable = true
            // The composition is disposed when the view lifecycle is destroyed, not when the
            // ComposeView is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                // onLiveClick opens only the first live room and does nothing when there are none.
                // onBadgeClick picks N_PLUS only when nPlusBadge is true, and POD_CASTER
                // otherwise, including before the user has loaded. Pull-to-refresh and the error
                // retry both load with refresh true.
                ProfileScreen(
                    onBackPressed = { handleBackPressed() },
                    onItemClick = { channel -> openChannel(channel) },
                    onFollowClick = { toggleFollow() },
                    onKaryaClick = { openWorks() },
                    onPullRefresh = { load(true) },
                    onLiveClick = { viewModel.userProfileState.value.liveRooms.firstOrNull()?.let { openRoom(it) } },
                    reloadOnError = { load(true) },
                    onRoomClick = { room -> openRoom(room) },
                    onToggleReminderClick = { room -> toggleReminder(room) },
                    onVipBadgeClick = { showBadge("VIP_BADGE") },
                    onBadgeClick = { showBadge(if (viewModel.userProfileState.value.user?.creatorProfile?.nPlusBadge == true) "N_PLUS" else "POD_CASTER") },
                    userProfileState = viewModel.userProfileState
                )
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load passes refresh false; every later reload from this page passes true.
        load(false)
    }

    /** Closes this page the way the system back key does: through the activity's own onBackPressed (home pops its tab's page). */
    fun handleBackPressed() {
        activity?.onBackPressed()
    }

    private fun load(refresh: Boolean) {
        val id = userId
        // A known id goes straight to loadProfile. The name lookup below runs only while no id has
        // been given or resolved.
        if (!id.isNullOrEmpty()) {
            viewModel.loadProfile(id, refresh)
            return
        }
        // With neither an id nor a name, nothing loads and the state keeps its defaults.
        val name = userName ?: return
        // Asks for the user with userActions included. Only a SUCCESS whose data is a BaseModel
        // holding a User with an id goes on; any other status or shape is ignored.
        viewModel.useCases().getUserDetailsByUserName
            .getUserDetails(name, hashMapOf("includeEntities" to "[\"userActions\"]"), null)
            .observe(viewLifecycleOwner) { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    val user = (resource.data as? BaseModel<*>)?.data as? User
                    if (user?.id != null) {
                        // The id is kept so that later reloads from refresh, follow or reminder
                        // skip the name lookup.
                        userId = user.id
                        viewModel.loadProfile(user.id!!, refresh)
                    }
                }
            }
    }

    private fun openChannel(channel: Channel) {
        // For example, a channel of type "radio" posts OPEN_RADIO_PAGE. Any type not listed,
        // including null, opens the catalog page.
        val eventId = when (channel.type) {
            "audiobook" -> "OPEN_AUDIO_BOOK_PAGE"
            "audioseries" -> "OPEN_AUDIO_SERIES_PAGE"
            "radio" -> "OPEN_RADIO_PAGE"
            else -> "OPEN_CATALOG_PAGE"
        }
        EventBus.getDefault().post(OpenIndexEvent(eventId, channel.id, "Profile_Page", extraData = extraData))
    }

    private fun openWorks() {
        // Sends the user, the channels loaded so far and false as a Triple. Before the profile
        // loads, the user is null and the list is empty.
        val state = viewModel.userProfileState.value
        EventBus.getDefault().post(
            OpenIndexEvent("OPEN_KARYA", Triple(state.user, state.channels, false), "Profile_Page", extraData = extraData)
        )
    }

    private fun showBadge(badgeType: String) {
        BadgeDialog.newInstance(badgeType).show(requireActivity().supportFragmentManager, "NoiceMakerBadgeDialog")
    }

    private fun openRoom(room: LiveRoom) {
        LiveTrigger.openLiveDetailPage(room.id, room.status, pageSource = "Profile_Page", extraData = extraData)
    }

    /** Follows or unfollows the user (actionValue 1.0 / 0.0), then reloads the page. */
    private fun toggleFollow() {
        val user = viewModel.userProfileState.value.user ?: return
        // isFollowed is what the last load saw, so the toggle flips that state. The actor is the
        // stored user, or the guest id when there is none.
        val value = if (viewModel.userProfileState.value.isFollowed) 0.0 else 1.0
        val actorId = PrefUtils.getUser()?.id ?: PrefUtils.getGuestId()
        val action = MediaAction(UserAction.FOLLOW.action, value, user.id, "user", actorId, "user", null)
        // Whatever the action returns, the observer reloads with refresh, so the follow state
        // shown comes from the server.
        viewModel.useCases().performAction.perform(action).observe(viewLifecycleOwner) {
            load(true)
        }
    }

    private fun toggleReminder(room: LiveRoom) {
        // Runs in the ViewModel's scope, not the view's. On error, LiveTrigger is told the room's
        // reminder state, using the isSet value the use case passes back.
        viewModel.useCases().toggleReminderUseCase.toggle(
            room,
            viewModel.viewModelScope,
            onSuccess = { load(true) },
            onError = { isSet -> LiveTrigger.notifyReminderUpdated(room.id, isSet) }
        )
    }

    companion object {
        private const val USER_ID = "USER_ID"
        private const val USER_NAME = "USER_NAME"
        private const val SOURCE = "SOURCE"
        private const val EXTRA_DATA = "EXTRA_DATA"

        /**
         * No user name is stored, so load goes straight to loadProfile with this id.
         */
        fun newInstance(userId: String, source: String?, extraData: ExtraData? = null) =
            UserProfileFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_ID, userId)
                    putString(SOURCE, source)
                    putParcelable(EXTRA_DATA, extraData)
                }
            }

        /**
         * No id or extra data is stored, so load first looks the user up by name, and the pages
         * opened from here get a null extraData.
         */
        fun newInstanceForUserName(userName: String, source: String?) =
            UserProfileFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_NAME, userName)
                    putString(SOURCE, source)
                }
            }
    }
}
