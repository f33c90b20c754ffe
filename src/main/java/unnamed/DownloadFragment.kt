/*
 * Shows the user's downloaded episodes in pages of 25 and keeps each row's playback state current.
 * Ids come from the download tracker into contentIds. currentPageIds slices them by page,
 * loadContents fetches the matching Content through the view model, and the results go to
 * DownloadAdapter. The contents list handed to the adapter is also edited directly by player-event
 * and EventBus handlers, which then call the adapter's notify methods. When a load returns
 * nothing, the empty view appears and, if the preference allows, a banner offers to redownload
 * items listed by the server.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.model.Restore
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.EpisodeListViewModel
import noice.app.player.models.PlayerEvent
import noice.app.room.Downloads
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the adapter's load-more listener, so paging is driven by onLoadMore.
 */
class DownloadFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var binding: FragmentDownloadBinding
    private lateinit var ctx: Context
    private lateinit var adapter: DownloadAdapter
    private lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
    /**
     * Stays null until checkRedownload succeeds, and the redownload confirmation does nothing
     * while it is null.
     */
    private var restoreList: ArrayList<Restore>? = null
    /**
     * Read from the arguments in onCreate and may be null. It feeds the analytics bundles and the
     * adapter.
     */
    private var extraData: ExtraData? = null


    companion object {
        /**
         * Stores extraData under "EXTRA_DATA", the same key onCreate reads back. A null value is
         * allowed.
         */
        fun newInstance(extraData: ExtraData?): DownloadFragment {
            val fragment = DownloadFragment()
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_DATA", extraData)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This same list is passed to DownloadAdapter. Row indexes used in notify calls are positions
     * in this list.
     */
    private val contents = arrayListOf<Content?>()
    /**
     * Holds every id from the tracker. Only the slice for the current page is requested at a time.
     */
    private val contentIds = arrayListOf<String>()
    /**
     * 1-based page number. Reset to 1 by non-paging loads and advanced by onLoadMore.
     */
    private var page: Int = 1

    // Ids of the current page, 25 per page
    val currentPageIds: List<String>
        get() {
            // Worked example with 30 ids: page 1 gives 0 until 25; page 2 clamps 50 to 30, giving
            // 25 until 30; page 3 has a lower bound of 50, above 30, so it returns an empty list.
            var upperLimit = page * 25
            if (upperLimit >= contentIds.size) {
                upperLimit = contentIds.size
            }

            val lowerLimit = page * 25 - 25

            if (lowerLimit > upperLimit) {
                return arrayListOf()
            }

            // subList returns a view backed by contentIds, not a separate list.
            return contentIds.subList(lowerLimit, upperLimit)
        }

    val viewModel: EpisodeListViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and newer use the typed getParcelable. Older versions use the untyped call with a
        // safe cast, so a missing or wrong value yields null.
        extraData = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDownloadBinding.inflate(inflater, container, false)
        // Must be created before setupViews, which passes it into the adapter.
        episodeViewDownloadHelper = EpisodeViewDownloadHelper(
            viewLifecycleOwner,
            null,
            binding.downloadRecycler,
            childFragmentManager,
            "Download_Page"
        )
        // Paired with unregister in onDestroyView, so onEvent only runs while binding is inflated.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before loadContentIds, because loadContents uses the adapter built here.
        setupViews()

        loadContentIds()
    }

    private fun loadContents(isPaging: Boolean = false) {

        // A fresh load always restarts from the first slice of 25 ids.
        if (!isPaging) page = 1

        val ids = currentPageIds


        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel.loadDownloadedContents(ids).observe(viewLifecycleOwner, Observer {
            // Non-empty results are appended when paging and replace the list otherwise. The empty
            // view, redownload banner and error view are then hidden.
            if (!it.isNullOrEmpty()) {
                if (isPaging) adapter.appendItems(it)
                else adapter.replaceItems(it)

                binding.emptyView.visibility = View.GONE
                binding.redownloadLayout.visibility = View.GONE
                hideErrorView()
            } else if (contents.isNotEmpty() && isPaging) {
                adapter.setLoadMoreEnabled(false)
                hideErrorView()
            } else {
                updateEmptyState()
            }
        })
    }

    private fun updatePlayerState(event: PlayerEvent) {
        // First pass: clears the playing and loader flags on every item whose id differs from the
        // event's. This leaves at most the event's own item marked.
        val unavailablePlayer = contents.filter {
            it != null && (it.isPlaying || it.showLoader)
                    && (it.id != event.exoData?.id)
        }
        unavailablePlayer.forEach {
            it?.isPlaying = false
            it?.showLoader = false
            val index = contents.indexOf(it)
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }

        // Second pass: PLAY_SHOW_LOADER sets both flags true. PAUSE_END_LOADER sets both false and
        // stores the reported position, converted to seconds, in meta.timeElapsed. SHOW_LOADER and
        // END_LOADER toggle only the loader. Any other name changes nothing, but the row is still
        // refreshed.
        contents.find { it?.id == event.exoData?.id }?.let {
            when (event.event) {
                "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                    it.isPlaying = event.event == "PLAY_SHOW_LOADER"
                    it.showLoader = event.event == "PLAY_SHOW_LOADER"
                    if (event.event == "PAUSE_END_LOADER") {
                        event.currentContentPositionMs?.let { millis ->
                            it.meta?.timeElapsed = AppUtils.instance.toSeconds(millis).toLong()
                        }
                    }
                }
                "SHOW_LOADER", "END_LOADER" -> {
                    it.showLoader = event.event == "SHOW_LOADER"
                }
            }
            val index = contents.indexOf(it)
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    private fun setupViews() {
        // Playback events are observed for the view's lifetime and routed to updatePlayerState.
        AppEvents.instance.getPlayerEvents().apply {
            observePlaybackEventChanges(viewLifecycleOwner) {
                updatePlayerState(it)
            }
        }
        // The host activity must be an AppCompatActivity, or this cast throws.
        binding.toolbar.setBackClick {
            (ctx as AppCompatActivity).onBackPressed()
        }


        // Inside run, this@DownloadFragment names the fragment, which is passed as the load-more
        // listener.
        adapter = ctx.run {
            DownloadAdapter(
                binding.downloadRecycler,
                contents,
                this@DownloadFragment,
                episodeViewDownloadHelper,
                "content",
                "DOWN_LOAD_PAGE",
                "Downloads",
                ownerTypeMap = null,
                extraData = extraData
            )
        }
        adapter.setEndless(false)
        binding.downloadRecycler.adapter = adapter
        binding.downloadRecycler.addItemDecoration(
            SpacingItemDecoration(
                ctx.resources.getDimensionPixelSize(
                    R.dimen.dp1
                )
            )
        )
        // After confirmation, each Restore entityId becomes a Content (an empty string if null).
        // The prompt preference is turned off, the banner is hidden, and all of them are enqueued
        // together.
        binding.redownloadButton.setOnClickListener {
            ConfirmDialogs.showRedownloadDialog(
                ctx, "",
                "", "", "", object : SelectionListener<Boolean> {
                    override fun onItemSelected(item: Boolean) {
                        restoreList?.let {
                            val ids = it.map { restore ->
                                Content(restore.entityId ?: "")
                            }
                            PrefUtils.instance.setShowRedownload(false)
                            binding.redownloadLayout.visibility = View.GONE
                            BaseApplication.serviceLocatorLazy.getDownloadQueue().enqueue(
                                ids.toCollection(
                                    ArrayList()
                                ), "Download_Screen"
                            )
                        }
                    }
                })
        }
        // Declining also turns the prompt preference off, so the banner is not offered again, and
        // nothing is enqueued.
        binding.cancelRedownloadButton.setOnClickListener {

            ConfirmDialogs.showConfirmationDialog(
                ctx, getString(R.string.yakin_gak_m), getString(R.string.pilihan_ini),
                "",
                getString(R.string.yakin), object : SelectionListener<Boolean> {
                    override fun onItemSelected(item: Boolean) {
                        PrefUtils.instance.setShowRedownload(false)
                        binding.redownloadLayout.visibility = View.GONE
                    }
                }
            )
        }
        // The same three values are sent twice below under different key spellings. A null
        // extraData logs an empty string and zeros.
        AnalyticsLogger.logEvent("collection_download", Bundle().apply {
            putString("segmentName", extraData?.segmentName.orEmpty())
            putInt("segmentPosition", extraData?.segmentPosition ?: 0)
            putInt("entityPosition", extraData?.entityPosition ?: 0)
        })

        AnalyticsEvents.trackBundleEvent(
            ctx, "download page opened",
            Bundle().apply {
                putString("segment name", extraData?.segmentName.orEmpty())
                putInt("segment position", extraData?.segmentPosition ?: 0)
                putInt("entity position", extraData?.entityPosition ?: 0)
            }
        )
    }

    /**
     * Delivered on the main thread, so adapter and view calls here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // For each branch, event.data must be a Content, or the cast throws.
        if (event.eventCode == 111) {
            adapter.notifyDataSetChanged()
            val data = event.data as Content

            onContentDownloaded(data)
        } else if (event.eventCode == 137) {
            val content = event.data as Content
            val index = contents.indexOf(content)
            if (index != -1) {
                contents.removeAt(index)
                adapter.notifyItemRemoved(index)
                if (contents.isEmpty()) binding.emptyView.visibility = View.VISIBLE
            }
        } else if (event.eventCode == 141) {
            val content = event.data as Content
            contents.add(0, content)
            adapter.notifyItemInserted(0)
            binding.emptyView.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, so no event reaches a stale binding.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun onContentDownloaded(content: Content) {
        // Picks the event name and action from markedAsPlayed. A null meta or flag counts as
        // unplayed.
        val (eventName, action) = when {
            content.meta?.markedAsPlayed == true -> {
                "content_marked_as_played" to
                        "markedPlayed"
            }
            else -> {
                "content_marked_as_unplayed" to
                        "markedUnplayed"
            }
        }

        // Elapsed time and duration are narrowed to Int. A missing catalog id becomes an empty
        // string.
        val payLoad = Payload(
            content.meta?.timeElapsed?.toInt(),
            content.id,
            "content",
            content.catalog?.type,
            "download",
            PrefUtils.instance.getSessionId(),
            content.duration?.toInt(),
            catalogId = content.catalog?.id ?: ""
        )
        val post = EventPost(action, payLoad, content.id ?: "")
        AnalyticsLogger.logContentEvent(
            vertical = content.catalog?.type
                ?: "podcast",
            contentId = content.id,
            classId = content.catalog?.id,
            contentEvent = eventName,
            "download",
            activeTimeMS = content.meta?.timeElapsed.toString(),
            contentDurationMS = content.duration.toString(),
            parentTitle = content.catalog?.title
                ?: "",
            contentTitle = content.title
                ?: "",
        )

        // When online, the downloads row is saved only after the post reports SUCCESS. When
        // offline, the post itself is stored in the event table instead.
        if (NetworkUtils.instance.isNetworkAvailable(ctx))
            viewModel.postEvent(post).observe(viewLifecycleOwner, Observer {
                if (it?.status == ResourceStatus.SUCCESS) {

                    // Uses a standalone IO scope, not tied to the view, for the database write.
                    // The catalog fields are copied onto the content before it is saved under the
                    // user's id, or an empty string if there is no user.
                    CoroutineScope(Dispatchers.IO).launch {
                        content.catalogType = content.catalog?.type
                        content.catalogTitle = content.catalog?.title
                        content.catalogId = content.catalog?.id
                        content.source = content.catalog?.source

                        BaseApplication.serviceLocatorLazy.getDatabase().downloadsDao().addDownload(
                            Downloads(
                                PrefUtils.instance.getUser()?.id
                                    ?: "", content.id ?: "", content
                            )
                        )

                    }
                }
            })
        else CoroutineScope(Dispatchers.IO).launch {
            BaseApplication.serviceLocatorLazy.getDatabase().eventDao().addEvents(post)
        }

    }


    /**
     * Asks the dashboard endpoint for items with the actionType "download", actionValue "1" and
     * entityType "content".
     */
    fun checkRedownload() {
        viewModel.loadDashboardItems(HashMap<String, String>().apply {
            put("actionValue", "1")
            put("actionType", "download")
            put("entityType", "content")
        }).observe(viewLifecycleOwner, Observer {
            // Success with a non-empty list shows the banner with the item count and keeps the
            // list for the redownload button. Any other result hides the banner.
            if (it.status == ResourceStatus.SUCCESS && !(it.data as List<*>?).isNullOrEmpty()) {
                binding.redownloadLayout.visibility = View.VISIBLE
                binding.redownloadMessage.text =
                    ctx.getString(R.string.want_to_redownload, (it.data as List<*>).size)

                restoreList = ArrayList(it.data as List<Restore>)
            } else {
                binding.redownloadLayout.visibility = View.GONE
            }
        })
    }

    /**
     * The redownload check runs only while the preference still allows the prompt.
     */
    fun updateEmptyState() {
        binding.emptyView.visibility = View.VISIBLE
        if (PrefUtils.instance.shouldShowRedownload()) checkRedownload()

        hideErrorView()
    }

    /**
     * Rebuilds contentIds from the tracker's downloads in state 3, then loads page 1.
     */
    fun loadContentIds() {
        binding.errorView.reset()
        val ids = BaseApplication.serviceLocatorLazy.getDownloadTracker().getDownloadsByState(3).map {
            it.request.id
        }
        contentIds.clear()
        contentIds.addAll(ids)

        loadContents()
    }

    /**
     * The stored page becomes the passed page plus one. More than 24 items means at least one full
     * page of 25 is shown, so another may exist. For example, 25 items trigger a load, while 12
     * turn load-more off.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        if (totalItemsCount > 24) {
            loadContents(true)
        } else {
            adapter.setLoadMoreEnabled(false)
        }
    }


}
