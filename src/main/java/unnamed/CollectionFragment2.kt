/*
 * Drives the collection screen: a horizontal strip of recently listened content, a grid of saved
 * playlists, and buttons that open sub-screens for liked items, history, podcasts, radio,
 * audiobooks, audio series, downloads and playlist creation. On every resume, and on every login
 * change event, it checks the login state and then either shows a login dialog or asks the view
 * model for both lists. The results fill two in-place lists that the adapters were built on.
 * Player events and EventBus messages keep the playing and loader flags and the playlist grid in
 * step. Sub-screens are added through the child fragment manager, and back presses pop that stack
 * before handing control to the home tab.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionFragment2 : BaseFragment() {

    private val viewModel: CollectionViewModel by viewModels()

    /**
     * Assigned in onCreateView, so any view access before that point throws.
     */
    private lateinit var binding: FragmentCollectionBinding

    /**
     * Both adapters are created only in setupViews, yet data observers, player events and EventBus
     * messages call notify on them, so setupViews must run before those callbacks fire.
     */
    private lateinit var continueListeningAdapter: ContinueListeningAdapter
    private lateinit var playListGridAdapter: PlaylistGridAdapter
    /**
     * The adapters keep references to these exact list objects, so the lists are cleared and
     * refilled in place; assigning a new list would leave the adapters showing the old one.
     */
    private var continueListeningItems: ArrayList<Content> = arrayListOf()
    private var playlists = ArrayList<Playlist>()
    /**
     * Set in onAttach; the HomeActivity casts below assume the host activity is a HomeActivity.
     */
    private lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    companion object {

        fun create() = CollectionFragment2()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCollectionBinding.inflate(inflater, container, false)
        // Registering here and unregistering in onDestroyView ties the subscriptions to the view's
        // lifetime, so onEvent and onLoginChangedEvent only run while binding exists.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View setup runs inside the lifecycle coroutine; the adapters it creates must exist
        // before the loaders notify them.
        lifecycleScope.launchWhenCreated {
            setupViews()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads both lists on each resume, so returning from a sub-screen or the create-playlist
        // activity shows fresh data.
        checkLoginState()
        AnalyticsLogger.logEvent(
            "screen_view", bundleOf(
                "screen_name" to "Collection_Page",
                "previousScreen" to "start"
            )
        )
    }

    private fun checkLoginState() {

        // The login dialog appears only when the user is a guest or not logged in AND has no
        // stored user id. For example, a guest with user id "abc" still gets the lists loaded,
        // while a logged-out user with an empty id gets the dialog.
        if ((PrefUtils.isGuestSession() || !PrefUtils.isLoggedIn()) && PrefUtils.getUserId().isNullOrEmpty()) {
            LoginDialogHelper.showLoginDialog(ctx as HomeActivity)
        } else {
            binding.errorView.hideError()
            loadContinueListening()
            loadPlaylists()
        }

    }

    fun loadContinueListening() {
        // Requests the first page of up to 10 items. A successful, non-empty result replaces the
        // strip's contents; a failure or an empty list hides the whole section.
        viewModel.fetchFilteredCollections(hashMapOf("page" to "0", "limit" to "10")).observe(this@CollectionFragment2, {
            if (it?.status == ResourceStatus.SUCCESS && !(it.data as List<*>?).isNullOrEmpty()) {
                continueListeningItems.clear()
                if (it?.data != null) {
                    continueListeningItems.addAll(it.data as List<Content>)

                    //mark playing content
                    val playingContent = continueListeningItems.find { it.id == PlaybackState.playbackId }

                    // The item is flagged as playing only when its id matches the current playback
                    // id and the player host reports it is playing. The write-back stores the same
                    // object at its own index, because the flag is set on the object itself.
                    if (playingContent != null && AppUtils.getPlayerHost(ctx)?.isPlaying() == true) {
                        val contentIndex = continueListeningItems.indexOf(playingContent)
                        playingContent.isPlaying = true
                        continueListeningItems[contentIndex] = playingContent
                    }


                    // A full refresh is used because the entire list was replaced.
                    continueListeningAdapter.notifyDataSetChanged()
                    binding.continueListeningSection.visibility = View.VISIBLE
                }
            } else {
                binding.continueListeningSection.visibility = View.GONE
            }
        })
    }

    fun loadPlaylists() {
        // Asks for page 1 with up to 100 playlists. A success replaces the grid; a failure or an
        // empty result keeps whatever playlists were shown before.
        viewModel.fetchPagedCollections(
            hashMapOf(
                "page" to "1",
                "limit" to "100",
                "entityType" to "playlist",
                "entitySubType" to "playlist"
            )
        ).observe(this@CollectionFragment2, { result ->
            if (result?.status == ResourceStatus.SUCCESS && !(result.data as List<*>?).isNullOrEmpty()) {
                playlists.clear()
                (result.data as List<Playlist>?)?.let { playlists.addAll(it) }
                playListGridAdapter.notifyDataSetChanged()
                showContent()
            } else {
                // Falls back to the empty state only when no earlier load filled the list.
                if (playlists.isEmpty()) {
                    showEmptyState()
                } else
                    showContent()
            }
        })
    }



    private fun setupViews() {
        // The observer is bound to viewLifecycleOwner, so player events stop when the view is
        // destroyed.
        AppEvents.playerEventBus().observePlaybackEventChanges(viewLifecycleOwner) { playerEvent ->
            handlePlayerEvent(playerEvent)
        }

        binding.continueListeningSection.recyclerView.apply {
            layoutManager =
                LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            // The adapter receives the shared continueListeningItems list itself, so the in-place
            // updates in loadContinueListening and handlePlayerEvent are what it displays.
            continueListeningAdapter =
                ContinueListeningAdapter(
                    continueListeningItems,
                    "content",
                    getString(R.string.continue_listening)
                )
            adapter = continueListeningAdapter

            addItemDecoration(
                SpacingItemDecoration(
                    ctx.resources.getDimensionPixelSize(R.dimen.dp8),
                )
            )
        }

        // Built on the shared playlists list, which loadPlaylists and onEvent mutate before
        // notifying.
        playListGridAdapter =
            PlaylistGridAdapter(playlists)
        binding.playlistGrid.apply {
            adapter = playListGridAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    ctx.resources.getDimensionPixelSize(R.dimen.dp16),
                    bottomSpacing = ctx.resources.getDimensionPixelSize(R.dimen.dp64)
                )
            )
        }
        binding.premiumButton.setOnClickListener { onPremiumClick(it) }
        // Scroll deltas decide whether the create-playlist button is extended or shrunk.
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(
                scrollView,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        })
        binding.likedButton.setOnClickListener { onLikedClick(it) }
        binding.historyButton.setOnClickListener { onHistoryClick(it) }
        binding.podcastButton.setOnClickListener { onPodcastClick(it) }
        binding.radioButton.setOnClickListener { onRadioClick(it) }
        binding.createPlaylistFab.setOnClickListener { onCreatePlaylistClick(it) }
        binding.audiobookButton.setOnClickListener { onAudiobookClick(it) }
        binding.audioSeriesButton.setOnClickListener { onAudioSeriesClick(it) }
    }

    /**
     * When logged out, this looks up an AppCompatActivity from the context rather than casting; if
     * none is found, no dialog is shown. When logged in, it opens the downloads screen.
     */
    private fun onPremiumClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            val data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            AppUtils.findAppCompatActivity(ctx)?.let { activity ->
                LoginDialogHelper.showLoginDialog(
                    activity,
                    source = "collection page",
                    data = data
                )
            }
            return
        } else replaceFragment(
            DownloadFragment(),
            DownloadFragment::class.java.simpleName
        )
    }

    /**
     * Every button handler below follows the same pattern: when logged out it shows the login
     * dialog with the collection-page source and returns, otherwise it logs an event and opens its
     * screen.
     */
    private fun onAudioSeriesClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            AnalyticsLogger.logSourceEvent("audioseries", "your_audioseries_opened")
            replaceFragment(
                CollectionAudioSeriesFragment(),
                CollectionAudioSeriesFragment::class.java.simpleName
            )
        }
    }

    private fun onScrollChanged(
        scrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The playlist count acts as a dead zone. With 5 playlists, scrolling from 100 to 106
        // shrinks the button (106 > 105), while scrolling from 100 to 104 changes nothing.
        if (scrollY > (playlists.size + oldScrollY)) {
            if (binding.createPlaylistFab.isExtended) {
                binding.createPlaylistFab.shrink()
            }
        }

        // Upward scrolling needs the same margin. With 5 playlists, scrolling from 100 to 94
        // extends the button (94 < 95).
        if (scrollY < (oldScrollY - playlists.size)) {
            if (!binding.createPlaylistFab.isExtended) {
                binding.createPlaylistFab.extend()
            }
        }

        // Reaching the top always extends the button, whatever the delta.
        if (scrollY == 0) {
            binding.createPlaylistFab.extend()
        }
    }

    private fun onLikedClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            replaceFragment(
                LikedContentFragment(),
                LikedContentFragment::class.java.simpleName
            )
            // The screen_view event is logged after the liked screen transaction is committed.
            AnalyticsLogger.logEvent("screen_view", bundleOf(
                "screen_name" to "Collection_Page",
                "previousScreen" to "Collection_Liked"
            ))
        }
    }

    private fun onHistoryClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            // History logs its open event with an empty source string.
            AnalyticsLogger.logSourceEvent("", "history_index_opened")
            replaceFragment(
                HistoryFragment(),
                HistoryFragment::class.java.simpleName
            )
        }
    }

    private fun onPodcastClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            AnalyticsLogger.logSourceEvent("podcast", "your_podcast_opened")
            replaceFragment(
                PodcastFragment(),
                PodcastFragment::class.java.simpleName
            )
        }
    }

    private fun onRadioClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            AnalyticsLogger.logSourceEvent("radio", "your_radio_opened")
            replaceFragment(
                RadioFragment(),
                RadioFragment::class.java.simpleName
            )
        }
    }

    /**
     * Unlike the other buttons, this one starts a separate activity instead of adding a child
     * fragment.
     */
    private fun onCreatePlaylistClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            startActivity(Intent(ctx, CreatePlaylistActivity::class.java))
        }
    }

    private fun onAudiobookClick(it: View?) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(
                ctx as HomeActivity,
                source = "collection page",
                data = ExperimentUtils.getLoginDialogData("login-on-collection-page")
            )
            return
        } else {
            AnalyticsLogger.logSourceEvent("audiobook", "your_audiobook_opened")
            // The audiobook button opens CollectionFragment.
            replaceFragment(
                CollectionFragment(),
                CollectionFragment::class.java.simpleName
            )
        }
    }

    /**
     * The fragment is added, not replaced, into homeContainer through the child fragment manager,
     * so it stacks above this screen's views. A null fragment does nothing.
     */
    fun replaceFragment(
        fragment: Fragment?,
        clazz: String? = null,
        tag: String? = null
    ) {
        if (fragment == null) return
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(
            R.id.homeContainer,
            fragment,
            tag
        )
        // A back-stack entry, named by clazz, is recorded only when clazz is non-null; without
        // one, onBackPressed could not pop the screen.
        clazz?.let { transaction.addToBackStack(clazz) }
        transaction.commit()
    }


    private fun showEmptyState() {
        binding.errorView.hide()
        binding.contentLayout.visibility = View.VISIBLE
    }

    private fun showContent() {
        binding.contentLayout.visibility = View.GONE
        binding.errorView.hide()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Pops the most recent child screen; with none open, it switches the host to the home tab
     * instead.
     */
    fun onBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0)
            childFragmentManager.popBackStack()
        else
            (ctx as HomeActivity).selectHomeTabWithDefaults()
    }

    fun handlePlayerEvent(playerEvent: PlayerEvent) {
        // Collects items still marked as playing or loading that are not the event's content. For
        // example, if item A is playing and the event concerns item B, A is reset and redrawn
        // before B is updated.
        val resetAdapterList = continueListeningItems
            .filter { it.isPlaying || it.showLoader }
            .filter { it.id != playerEvent.exoData?.id }

        resetAdapterList.forEach {
            // Reset previously playing content
            it.isPlaying = false
            it.showLoader = false
            val contentIndex = continueListeningItems.indexOf(it)
            if (contentIndex != -1) {
                continueListeningAdapter.notifyItemChanged(contentIndex)
            }
        }

        // If the event's content is not in the strip, only the resets above take effect.
        continueListeningItems.find { it.id == playerEvent.exoData?.id }?.let { content ->
            when (playerEvent.event) {
                "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                    // PLAY_SHOW_LOADER sets both flags true and PAUSE_END_LOADER clears both.
                    // SHOW_LOADER and END_LOADER change only the loader flag. Any other event
                    // leaves the flags as they are but still redraws the item.
                    content.isPlaying = playerEvent.event == "PLAY_SHOW_LOADER"
                    content.showLoader = playerEvent.event == "PLAY_SHOW_LOADER"
                }

                "SHOW_LOADER", "END_LOADER" -> {
                    content.showLoader = playerEvent.event == "SHOW_LOADER"
                }
            }
            //update adapter
            val contentIndex = continueListeningItems.indexOf(content)
            if (contentIndex != -1) {
                continueListeningAdapter.notifyItemChanged(contentIndex)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Only messages with code 131 that carry a Playlist are handled. The playlist is removed
        // by equality from the grid list and from the playback queue when a queue exists.
        if (event.eventCode == 131 && event.data is Playlist) {
            playlists.remove(event.data)
            PlaybackState.queue?.remove(event.data)
            playListGridAdapter.notifyDataSetChanged()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // Rechecks the login state, which either shows the dialog or reloads both lists.
        checkLoginState()
    }
}
