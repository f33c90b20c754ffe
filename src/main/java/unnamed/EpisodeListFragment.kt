/*
 * Shows one channel's episodes as a paged RecyclerView list and keeps each row in step with
 * playback and marked-as-played changes. newInstance packs the arguments, onCreate reads them back
 * and registers with EventBus, and onCreateView builds the download helper and adapter.
 * onViewCreated then starts the first page through showShimmerLoading, and onLoadMore fetches
 * later pages into the same adapter. The page counter, lastSeasonNumber and the contents list
 * handed to the adapter are shared across these calls, and EventBus stays registered from onCreate
 * until onDestroy.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.EpisodeListViewModel
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EpisodeListFragment : HiltFragment(), LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var mContext: Context
    private lateinit var binding: FragmentEpisodeListBinding
    private val viewModel by viewModels<EpisodeListViewModel>()

    private var adapter: EpisodeListAdapter? = null
    private var selectedChannel: Channel? = null
    /**
     * When true, every season is listed in one run with a season row inserted before each new
     * season, and no season_number filter is sent.
     */
    private var isSemua: Boolean = false
    private var pageLimit = 10
    /**
     * One-based page number sent to the server; onLoadMore advances it, and a failed load-more
     * rolls it back.
     */
    private var page = 1

    private var seasonNumber: Int = 0
    /**
     * Season of the last item bound, carried across pages so that a season split over two pages
     * gets only one inserted season row.
     */
    private var lastSeasonNumber: Int = 0
    private lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
    private val contents = ArrayList<Content?>()
    private var channel: Channel? = null
    private var from: String = ""
    private var extraData: ExtraData? = null
    private var filter: String = "Terbaru"

    companion object {
        /**
         * The keys used here must match the ones onCreate reads; channel goes under "catalog", and
         * data goes under "EXTRA_DATA".
         */
        fun newInstance(from: String, filter: String, channel: Channel?, seasonNumber: Int, isSemua: Boolean = false, data: ExtraData? = null): EpisodeListFragment {
            val fragment = EpisodeListFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            bundle.putString("filter", filter)
            bundle.putParcelable("catalog", channel)
            bundle.putInt("seasonNumber", seasonNumber)
            bundle.putBoolean("isSemua", isSemua)
            bundle.putParcelable("EXTRA_DATA", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun showShimmerLoading() {
        binding.shimmerLayout.showShimmer(R.layout.shimmer_episodes)
        // Passes false, so page resets to 1 and the adapter's items are replaced rather than
        // appended.
        loadEpisodes(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        from = arguments?.getString("from") ?: ""
        // getInt falls back to 0 when the key is absent, and 0 later means no season filter.
        seasonNumber = arguments?.getInt("seasonNumber") ?: 0
        channel = arguments?.let {
            // From API 33 the typed getParcelable is used; older versions cast the untyped result
            // and get null if the type does not match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("catalog", Channel::class.java)
            } else {
                @Suppress("DEPRECATION") it.getParcelable<Parcelable>("catalog") as? Channel
            }
        }
        filter = arguments?.getString("filter") ?: "Terbaru"
        isSemua = arguments?.getBoolean("isSemua", false) ?: false
        extraData = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(
                "EXTRA_DATA", ExtraData::class.java
            )
            else @Suppress("DEPRECATION") it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
        }

        // Registered here and unregistered in onDestroy, so onPlayerAction can still run while the
        // fragment has no view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = FragmentEpisodeListBinding.inflate(inflater, container, false)

        // Resets to 0 because a recreated view starts a fresh list.
        lastSeasonNumber = 0
        episodeViewDownloadHelper = EpisodeViewDownloadHelper(
            viewLifecycleOwner, null, binding.rvEpisode, childFragmentManager, extraData = extraData
        )

        setupRecyclerView()
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        // Code 111 sends the marked-played or unplayed analytics for the attached Content, and 112
        // only redraws every row.
        when (event.eventCode) {
            111 -> {
                val contentData = event.data as Content
                sendMarkedPlayedEvent(contentData)
            }

            112 -> {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun setupRecyclerView() {

        if (from == "AUDIO_BOOK_PAGE") {
            binding.audioBookHeader.visibility = View.VISIBLE
            binding.audioBookDivider.visibility = View.VISIBLE
        }

        adapter = EpisodeListAdapter(
            binding.rvEpisode,
            this,
            contents as ArrayList<Any?>,
            episodeViewDownloadHelper,
            from,
            channel,
            extraData?.apply {
                // apply changes the shared extraData object itself, so the download helper built
                // earlier sees the new source as well.
                source = from
            }
        )
        binding.rvEpisode.adapter = adapter

        binding.rvEpisode.addItemDecoration(
            SpacingItemDecoration(
                mContext.resources.getDimensionPixelSize(R.dimen.dp1)
            )
        )

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again with the next view.
        AppEvents.playerEventBus.observePlaybackEventChanges(viewLifecycleOwner) { event ->
            handlePlayerEvent(event)
        }

        AppEvents.eventFlow.observe(viewLifecycleOwner) {
            when (it) {
                is SubscriptionPackage -> showShimmerLoading()

                is Content ->
                    if (channel?.id == it.catalogId) {
                        // The match uses Content equality, and the updated item is swapped in only
                        // if it belongs to this channel and is already listed.
                        val indexOf = contents.indexOf(it)
                        if (indexOf != -1) {
                            AppUtils.showInfoSnackbar(
                                binding.root.rootView, null, getString(R.string.open_content2), R.drawable.ic_tick_green_success
                            )
                            contents[indexOf] = it
                            adapter?.notifyItemChanged(indexOf)
                        }
                    }
            }
        }
    }

    private fun handlePlayerEvent(playerEvent: PlayerEvent) {
        // First pass: every item that shows playing or a loader but is not the item now in the
        // player is reset.
        val pausedVideos = ArrayList<Content>()
        contents.forEach { video ->
            if (video != null && (video.isPlaying || video.showLoader) && video.id != playerEvent.exoData?.id) {
                pausedVideos.add(video)
            }
        }

        pausedVideos.forEach { video ->
            video.isPlaying = false
            video.showLoader = false
            // A reset item that was the previous player item keeps its progress by copying
            // prevData.timeElapsed into its meta.
            if (playerEvent.prevData?.id == video.id) {
                if (playerEvent.prevData?.timeElapsed != null) {
                    video.meta?.timeElapsed = playerEvent.prevData?.timeElapsed
                }
            }
            val indexOf = contents.indexOf(video)
            if (indexOf != -1) adapter?.notifyItemChanged(indexOf)
        }

        val video = contents.find { it?.id == playerEvent.exoData?.id }
        video?.let {
            when (playerEvent.event) {
                "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                    // PLAY_SHOW_LOADER sets both flags true, and PAUSE_END_LOADER sets both false.
                    video.isPlaying = playerEvent.event == "PLAY_SHOW_LOADER"
                    video.showLoader = playerEvent.event == "PLAY_SHOW_LOADER"

                    if (playerEvent.currentContentPositionMs != null) {
                        // The player position is given in milliseconds and stored in seconds. For
                        // example, 90500 ms is stored as toSeconds(90500).toLong().
                        video.meta?.timeElapsed = AppUtils.toSeconds(playerEvent.currentContentPositionMs).toLong()
                    }
                }

                "SHOW_LOADER", "END_LOADER" -> {
                    // Only the loader changes here, and isPlaying stays as it was.
                    video.showLoader = playerEvent.event == "SHOW_LOADER"
                    if (playerEvent.currentContentPositionMs != null) {
                        video.meta?.timeElapsed = AppUtils.toSeconds(playerEvent.currentContentPositionMs).toLong()
                    }
                }
            }
            val contentindexOf = contents.indexOf(video)
            if (contentindexOf != -1) adapter?.notifyItemChanged(contentindexOf)
        }
    }

    private fun sendMarkedPlayedEvent(content: Content) {
        val markedEventName: String
        val markedEventValue: String
        if (content.meta?.markedAsPlayed == true) {
            markedEventName = "content_marked_as_played"
            markedEventValue = "markedPlayed"
        } else {
            markedEventName = "content_marked_as_unplayed"
            markedEventValue = "markedUnplayed"
        }

        // Updates the row before logging, so the list reflects the new marked state even when
        // posting the event fails.
        updateContentInList(content)

        val eventPayload = Payload(
            content.meta?.timeElapsed?.toInt(),
            content.id,
            "content",
            content.catalog?.type,
            "podcast_channel",
            PrefUtils.getUserId(),
            content.duration?.toInt(),
            catalogId = content.catalog?.id ?: ""
        )
        val eventPost = EventPost(
            markedEventValue, eventPayload, content.id ?: ""
        )
        AnalyticsLogger.logPlaybackEndEvent(
            content.catalog?.type,
            content.id,
            content.catalog?.id,
            markedEventName,
            "podcast_channel",
            content.meta?.timeElapsed.toString(),
            content.duration.toString(),
            catalogTitle = content.catalog?.title ?: "",
            contentTitle = content.title ?: ""
        )
        // When online, the event is posted through the view model. When offline, it is written to
        // the app database's event table on an IO coroutine.
        if (NetworkUtils.isConnected(mContext)) {
            viewModel.postEvent(eventPost)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                BaseApplication.instance.appDatabase.eventDao().addEvents(eventPost)
            }
        }
    }

    fun loadEpisodes(loadMore: Boolean) {
        val params = HashMap<String, String>()

        // A fresh load restarts at page 1, while a load-more keeps the page set by onLoadMore.
        if (!loadMore) page = 1
        params["page"] = page.toString()
        params["limit"] = pageLimit.toString()
        // Only "Terdahulu", in any case, sorts oldest first (ASC). Every other filter value sorts
        // DESC by published_at.
        params["sort"] = if (filter.equals("Terdahulu", ignoreCase = true)) "ASC" else "DESC"
        params["orderBy"] = "published_at"

        // The season filter is sent only for a single-season view outside the audiobook page and
        // only when seasonNumber is not 0.
        if (!isSemua && from != "AUDIO_BOOK_PAGE") {
            if (seasonNumber != 0) params["season_number"] = seasonNumber.toString()
        }

        viewModel.loadChannelPodcasts(channel?.id ?: "", params).observe(viewLifecycleOwner) { response ->
            if (response?.status == ResourceStatus.LOADING) return@observe
            val body = response?.data as noice.app.model.generics.BaseModel<Channel>?

            if (response?.status == ResourceStatus.SUCCESS && body?.data != null) {
                selectedChannel = body?.data
                binding.shimmerLayout.hideShimmer()

                // An empty page turns load-more off and returns without touching the adapter's
                // items.
                if (body?.data?.contents.isNullOrEmpty()) {
                    adapter?.setLoadMoreEnabled(false)
                    return@observe
                }

                bindContents(body?.data!!, loadMore)
            } else {
                binding.shimmerLayout.hideShimmer()
                // Undoes the increment from onLoadMore so the same page is requested again next
                // time. For example, a failure on page 3 sets page back to 2.
                if (loadMore) page -= 1
            }
        }
    }

    fun bindContents(catalog: Channel, loadMore: Boolean) {
        val video = ArrayList<Content>()
        // A fresh load forgets the last season, so the first item always gets a season row when
        // isSemua is true.
        if (!loadMore) lastSeasonNumber = 0
        catalog.contents?.forEach {
            if (isSemua) {
                // A season row (a Content with id "1000" titled with the season name) goes in
                // whenever the season changes. Seasons 1, 1, 2 give: row for season 1, ep, ep, row
                // for season 2, ep. In this mode, items without a seasonNumber are dropped.
                if (it.seasonNumber != null && (it.seasonNumber != lastSeasonNumber)) {
                    lastSeasonNumber = it.seasonNumber ?: 0
                    video.add(Content("1000").apply { title = it.seasonName.orEmpty() })
                    video.add(it)
                } else {
                    if (it.seasonNumber != null) video.add(it)
                }
            } else {
                video.add(it)
            }
        }

        if (loadMore) adapter?.appendItems(video.toList()) else adapter?.replaceItems(video.toList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showShimmerLoading()
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The page argument comes from the adapter, and the next one is requested. For example, 1
        // becomes 2.
        this.page = page.plus(1)

        // With pageLimit at 10, a total of 9 or fewer means the first page was not full, so paging
        // is switched off instead.
        if (totalItemsCount > 9) {
            loadEpisodes(true)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }

    fun updateContentInList(updatedContent: Content) {
        // Looks up the listed item by id instead of by equality, then copies only markedAsPlayed
        // onto it before redrawing that row.
        val indexToUpdate = adapter?.getItems()?.firstOrNull { (it as Content?)?.id == updatedContent.id } as Content?
        val contentToUpdateIndex = adapter?.getItems()?.indexOf(indexToUpdate) ?: -1

        if (contentToUpdateIndex != -1) {
            indexToUpdate?.meta?.markedAsPlayed = updatedContent.meta?.markedAsPlayed
            adapter?.getItems()?.set(contentToUpdateIndex, indexToUpdate)
            adapter?.notifyItemChanged(contentToUpdateIndex)
        }
    }
}
