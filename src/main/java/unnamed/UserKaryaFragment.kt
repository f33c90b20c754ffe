/*
 * Shows a given user's channels in a Compose screen and loads them ten per page from the artist
 * catalog use case. newInstance packs the user, an optional channel list, the SHOW_KARYA flag and
 * extra data into arguments, which onCreate reads back into fields. The refresh, follow and
 * load-more callbacks of KaryaContent all go through loadChannels. loadChannels builds up the
 * channels list, publishes a copy to channelsFlow and reports progress and failure through
 * loading, loadingMore, hasError and errorMessage.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.MutableStateFlow
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.user.User
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

class UserKaryaFragment : HomeForYouAndUserKaryaFragmentBase() {

    private val viewModel: UserProfileViewModel by viewModels()

    // Member variables
    private lateinit var ctx: Context
    private var extraData: ExtraData? = null
    private var user: User? = null
    private var showKarya: Boolean = false

    // State flows
    val loading = MutableStateFlow(false)
    private val showCreatorStudioButton = MutableStateFlow(false)
    private val loadingMore = MutableStateFlow(false)
    /**
     * What the UI shows; it is only ever replaced with a fresh copy of channels.
     */
    private var channelsFlow = MutableStateFlow<ArrayList<Channel>>(arrayListOf())
    /**
     * Working list that pages build up in; after a full page it ends with the Channel(true) entry.
     */
    private var channels = arrayListOf<Channel>()
    /**
     * Page number sent with each request; first-page loads reset it to 1.
     */
    private var page = 1
    val hasError = MutableStateFlow(false)
    val errorMessage = MutableStateFlow("")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            if (args.containsKey("DATA")) {
                channels = args.getParcelableArrayList("DATA") ?: arrayListOf()
            }
            if (args.containsKey("SHOW_KARYA")) {
                showKarya = args.getBoolean("SHOW_KARYA")
            }
            // newInstance always puts USER_DETAILS, but its value may be null, so it is read only
            // when a value is present.
            if (args.containsKey("USER_DETAILS") && args["USER_DETAILS"] != null) {
                user = args.getParcelable("USER_DETAILS")
            }
            if (args.containsKey("EXTRA_DATA")) {
                extraData = args.getParcelable("EXTRA_DATA")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val emptyText = if (isMe()) {
            getString(R.string.creation_empty_text_for_self)
        } else {
            getString(R.string.creation_empty_text_for_user)
        }

        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                val userProfileState = viewModel.userProfileState.collectAsStateWithLifecycle()
                // Writes the fragment's user into the view model's state object on every
                // recomposition, so the screen below renders only when that user is non-null.
                userProfileState.value.user = user
                // Back unwraps ctx to the host activity and calls onBackPressed. A channel tap
                // posts an OpenIndexEvent chosen by channel.type; audioseries is sent without
                // extraData, and any other type opens the catalog page. Follow and refresh both
                // reload the first page; refresh first clears the errors and the working list.
                userProfileState.value.user?.let { profileUser ->
                    KaryaContent(
                        onClickBack = {
                            val activity = AppUtils.instance.unwrapContextBase(ctx) as AppCompatActivity
                            activity.onBackPressed()
                        },
                        user = profileUser,
                        onChannelClickInterface = { channel ->
                            val openIndexEvent = when (channel.type) {
                                "audiobook" -> OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", channel.id, "Artist_Page", extraData = extraData)
                                "audioseries" -> OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", channel.id, "Artist_Page")
                                "radio" -> OpenIndexEvent("OPEN_RADIO_PAGE", channel.id, "Artist_Page", extraData = extraData)
                                else -> OpenIndexEvent("OPEN_CATALOG_PAGE", channel.id, "Artist_Page", extraData = extraData)
                            }
                            EventBus.getDefault().post(openIndexEvent)
                        },
                        onFollowButtonClick = {
                            loadChannels()
                        },
                        loading = loading,
                        showKarya = showKarya,
                        refreshData = {
                            hasError.value = false
                            errorMessage.value = ""
                            page = 1
                            channels.clear()
                            loadChannels()
                        },
                        hasError = hasError,
                        loadingMore = loadingMore,
                        channelsFlow = channelsFlow,
                        loadMore = {
                            if (channelsFlow.value.isEmpty()) {
                                // Nothing has been published yet, so the first page is fetched.
                                loadChannels()
                            } else if (!loadingMore.value) {
                                // The loader entry was reached: the next page is appended, unless
                                // a page is already loading.
                                loadingMore.value = true
                                // The page is advanced before the call, and loadingMore stays set
                                // until the response comes back, so repeated triggers in between
                                // are ignored. Example: after page 1 returned 10 channels, this
                                // requests page 2.
                                page++
                                loadChannels(true)
                            }
                        },
                        emptyText = emptyText,
                        errorMessage = errorMessage,
                        flowSource = "Karya_Page"
                    )
                }
            }
        }
    }

    // Load channels from API
    private fun loadChannels(refreshing: Boolean = false) {
        val userId = user?.id
        if (!userId.isNullOrEmpty()) {
            // With refreshing true the next page is appended and page stays as set. With false,
            // loading restarts at page 1 and shows the full-screen loading state.
            if (!refreshing) {
                page = 1
                loading.value = true
            }
            val params = hashMapOf(
                "page" to page.toString(),
                "limit" to "10",
                "includeEntities" to "[\"user\"]"
            )
            viewModel.useCases().getArtistCatalogs.getChannels(user?.id ?: "", params).observe(viewLifecycleOwner) { response ->
                if (response?.status == ResourceStatus.SUCCESS) {
                    loading.value = false
                    loadingMore.value = false
                    @Suppress("UNCHECKED_CAST")
                    val newChannels = response.data as? List<Channel>
                    if (!newChannels.isNullOrEmpty()) {
                        // A first-page load replaces the list, including any channels passed in
                        // through DATA; an appended page adds to it.
                        if (!refreshing) {
                            channels.clear()
                        }
                        channels.addAll(newChannels)
                        // The loader entry left by the previous full page is removed, then added
                        // again only if this page was full. Example: 10 channels plus the loader,
                        // then a page 2 of 4, leaves 14 channels and no loader.
                        channels.find { it.isLoader == true }?.also { channels.remove(it) }
                        if (newChannels.size >= 10) {
                            channels.add(Channel(true))
                        }
                        // A new ArrayList is published because StateFlow skips values equal to the
                        // current one, and the same list instance would always compare equal.
                        channelsFlow.value = ArrayList(channels)
                        updateCreatorStudioButton()
                    } else if (channels.isEmpty()) {
                        // An empty page leaves the list as it is; the button is recomputed only
                        // when the list holds nothing.
                        updateCreatorStudioButton()
                    }
                    hasError.value = false
                    errorMessage.value = ""
                } else {
                    // Only a failure while page is 1 shows the error state; a failed append just
                    // clears the loading flags.
                    if (page == 1) {
                        hasError.value = true
                        errorMessage.value = response?.message ?: ""
                    }
                    loading.value = false
                    loadingMore.value = false
                    updateCreatorStudioButton()
                }
            }
        }
    }

    // Update creator studio button visibility
    private fun updateCreatorStudioButton() {
        // True only if the config flag is on, the profile belongs to the user stored in PrefUtils
        // and the working list is non-empty.
        showCreatorStudioButton.value =
            (PrefUtils.instance.appConfig?.common_config?.show_creator_studio_button == true) &&
                    isMe() &&
                    channels.isNotEmpty()
    }

    // Check if current user is me
    private fun isMe(): Boolean {
        val currentUser = PrefUtils.instance.user
        // Matches by id, or by user name when this profile's name is non-null; two null ids also
        // count as a match.
        return user?.id == currentUser?.id ||
                (user?.userName != null && user?.userName == currentUser?.userName)
    }

    companion object {
        fun newInstance(
            user: User?,
            karyas: List<Channel>?,
            showKarya: Boolean,
            extraData: ExtraData?
        ): UserKaryaFragment {
            // Builds the bundle that onCreate reads; DATA is left out when the list is null or
            // empty.
            return UserKaryaFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("USER_DETAILS", user)
                    if (!karyas.isNullOrEmpty()) {
                        putParcelableArrayList("DATA", ArrayList(karyas))
                    }
                    putParcelable("EXTRA_DATA", extraData)
                    putBoolean("SHOW_KARYA", showKarya)
                }
            }
        }
    }
}
