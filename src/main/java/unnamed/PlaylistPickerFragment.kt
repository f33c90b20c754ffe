/*
 * A bottom sheet that lets the user pick one of their playlists and adds the content passed to
 * newInstance to it. Arguments are read in onCreate, then onViewCreated builds the list and fills
 * it either from the existing PlaybackState queue or from the view model's getDashboardHeader
 * result. Tapping a playlist runs addToPlaylist, which on success logs analytics, shows a toast
 * and dismisses the sheet, and otherwise shows a failure toast and stays open. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy, so playlists created elsewhere
 * are inserted at the top of the list.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.podcast.model.Content
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlaylistPickerFragment : BaseBottomSheetDialogFragment() {

    /**
     * Inflated in onCreateView, so it is ready before onViewCreated calls setupViews and
     * refreshPlaylists.
     */
    private lateinit var binding: PlaylistPickerBinding

    /**
     * Set in onAttach and used for the toasts, the create-playlist intent, the analytics call and
     * the spacing lookup.
     */
    private lateinit var ctx: Context

    private val viewModel by viewModels<DashboardViewModel>()

    private lateinit var adapter: PlaylistAdapter

    /**
     * Read from arguments; when it is null, every analytics field falls back to an empty string or
     * zero, and the add request carries an empty id.
     */
    private var content: Content? = null

    /**
     * The last tapped playlist, read only by the success branch of addToPlaylist for the owner
     * name and title it logs.
     */
    private var playlist: Playlist? = null

    private var pageSource: String? = null

    companion object {
        /**
         * The "CONTENT" and "PAGE_SOURCE" keys must match the ones onCreate reads back.
         */
        fun newInstance(content: Content, pageSource: String) =
            PlaylistPickerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("CONTENT", content)
                    putString("PAGE_SOURCE", pageSource)
                }
            }
    }

    // Shows the cached playlists, or loads them when none are cached yet.
    private fun refreshPlaylists() {
        // A non-empty queue is shown as it is, with no request made.
        if (PlaybackState.getQueue()?.isNotEmpty() == true) {
            adapter.setPlaylists(PlaybackState.getQueue()!! as ArrayList<Playlist>)
        } else {
            binding.errorView.showLoading()
            // An empty list is installed so that the later clear, addAll and insert calls on
            // getQueue() have a list to act on.
            PlaybackState.setQueue(ArrayList())
            observePlaylists()
        }
    }

    private fun setupViews() {
        binding.errorView.setLayoutBackground(R.color.home_search)

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        binding.createPlaylistButton.setOnClickListener {
            onCreatePlaylistClick(it)
        }

        adapter = PlaylistAdapter(object : SelectionListener<Playlist> {

            // The tapped playlist is remembered even when it has no id, but only a playlist with
            // an id triggers the add request.
            override fun onItemSelected(data: Playlist) {
                playlist = data
                val id = data.id
                if (id != null) {
                    addToPlaylist(id, data.title)
                }
            }
        })

        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8))
        )
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun onCreatePlaylistClick(view: View?) {
        startActivity(Intent(ctx, CreatePlaylistActivity::class.java))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the bottom sheet theme
        // to apply.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        content = arguments?.getParcelable("CONTENT")
        pageSource = arguments?.getString("PAGE_SOURCE")
        // Paired with the unregister in onDestroy, so events arrive for as long as the fragment
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlaylistPickerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaylistAdded(event: EventMessage) {
        when (event.eventCode) {
            // Only event code 106 is handled; every other code is ignored.
            106 -> {
                PlaybackState.getQueue()?.apply {
                    // Inserting at index 0 puts the new playlist first; if the queue is null,
                    // nothing is inserted or shown, but the event below is still logged.
                    add(0, event.data as Playlist)
                    adapter.setPlaylists(this as ArrayList<Playlist>)
                }
                // The event data is cast to Playlist again for each field; content fields that are
                // missing are logged as empty strings, and a missing duration as "0".
                AnalyticsLogger.logPlaylistEvent(
                    content?.catalog?.type ?: "",
                    content?.id.orEmpty(),
                    content?.catalog?.id.orEmpty(),
                    "playlist_created",
                    pageSource,
                    "",
                    (content?.duration ?: 0L).toString(),
                    content?.catalog?.title.orEmpty(),
                    content?.title.orEmpty(),
                    (event.data as Playlist).id.orEmpty(),
                    (event.data as Playlist).user?.displayName.orEmpty(),
                    (event.data as Playlist).title.orEmpty()
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        refreshPlaylists()
    }

    fun addToPlaylist(
        id: String,
        title: String?
    ) {
        // The request holds only the content id, and the playlist id goes as a separate argument.
        viewModel.updatePlaylistContent(PlaylistContentRequest(content?.id.orEmpty()), id)
            .observe(this) {
                // Every status other than SUCCESS, a null resource included, takes the failure
                // branch.
                when (it?.status) {
                    ResourceStatus.SUCCESS -> {
                        AnalyticsLogger.logPlaylistEvent(
                            content?.catalog?.type.orEmpty(),
                            content?.id.orEmpty(),
                            content?.catalog?.id.orEmpty(),
                            "content_added_to_playlist",
                            pageSource,
                            "",
                            (content?.duration ?: 0L).toString(),
                            content?.catalog?.title.orEmpty(),
                            content?.title.orEmpty(),
                            id,
                            playlist?.user?.displayName.orEmpty(),
                            playlist?.title.orEmpty()
                        )
                        AnalyticsEvents.trackBundleEvent(
                            ctx, "content added to playlist",
                            Bundle().apply {
                                putString("entity type", content?.catalog?.type)
                                putString("catalog title", content?.catalogTitle.orEmpty())
                                putString("content title", content?.title)
                                putString("catalog id", content?.catalogId.orEmpty())
                                putString("content id", content?.id.orEmpty())
                                putString("content duration", (content?.duration ?: 0L).toString())
                                putString("source", pageSource)
                                // Genre names that are null become empty strings, and missing
                                // genres give an empty list.
                                putStringArrayList("genre", ArrayList(content?.catalog?.genres?.map {
                                    it.name.orEmpty()
                                } ?: mutableListOf()))
                                putString("catalog source", content?.catalog?.source)
                            })

                        Toast.makeText(
                            ctx,
                            getString(R.string.content_added_to_playlist, title),
                            Toast.LENGTH_SHORT
                        ).show()
                        // The sheet closes only after a successful add, so after a failure the
                        // user can pick again.
                        dismiss()
                    }
                    else -> {
                        Toast.makeText(
                            ctx,
                            getString(R.string.content_not_added_to_playlist),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
    }

    fun observePlaylists() {
        viewModel.getDashboardHeader().observe(this) {
            when (it?.status) {
                ResourceStatus.SUCCESS -> {
                    // A null or empty result leaves the queue as it was, which after
                    // refreshPlaylists is the empty list, so the adapter is not updated.
                    if ((it.data as Collection<Playlist>?).isNullOrEmpty().not()) {
                        PlaybackState.getQueue()?.clear()
                        PlaybackState.getQueue()?.addAll(it.data as Collection<Playlist>)
                        adapter.setPlaylists(PlaybackState.getQueue()!! as ArrayList<Playlist>)
                    }
                }
                else -> {}
            }
            // The loader is hidden on every emission, whether it succeeded or not.
            binding.errorView.hide()
        }
    }
}
