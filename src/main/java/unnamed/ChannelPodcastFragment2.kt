/*
 * Shows a paged, filterable list of a channel's episodes and shares ChannelPodcastViewModel with
 * the parent fragment. onCreate reads the arguments that newInstance stores, and onViewCreated
 * builds the download helper, the episode adapter, the collectors and the quick-filter row. Each
 * uiState emission from the view model clears the list, resets to page 1 and calls loadEpisodes;
 * responses go through handleChannelData into the adapter, and onLoadMore appends later pages.
 * Player and app events change Content items in the shared episodes list in place, then notify the
 * adapter at the item's index.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.model.filters.QuickFilter
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.radio.model.CatalogContact
import noice.app.modules.radio.model.RssAuthor
import noice.app.player.models.PlayerEvent
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ChannelPodcastFragment2: BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // setupDownloadHelper must run before setupEpisodeList, because the adapter is built with
        // the lateinit episodeDownloadHelper, and reading it before assignment throws.
        setupDownloadHelper()
        setupEpisodeList()
        startCollectors()
        showShimmer()
        observeQuickFilters()
        setupQuickFilters()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys match those written in newInstance; a missing string argument becomes "" and a
        // missing parcelable stays null.
        arguments?.let { args ->
            channel = BundleCompat.getParcelable(args, "CATALOG", Channel::class.java)
            extraData = BundleCompat.getParcelable(args, "EXTRA_DATA", ExtraData::class.java)
            catalogId = args.getString("CATALOG_ID", "")
            source = args.getString("SOURCE", "")
            pageSource = args.getString("PAGE_SOURCE", "")
        }
    }

    /**
     * Set in onAttach and later used for resources in setupEpisodeList and setupQuickFilters and
     * for the connectivity check when logging events.
     */
    lateinit var ctx: Context
    lateinit var binding: ChannelPodcastBinding
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChannelPodcastBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Delivered on the main thread. For code 111 the payload must be a Content, because the cast
     * throws otherwise; both codes redraw the whole episode list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        if (event.eventCode == 111) {
            val event = event.data as Content
            logContentPlayedEvent(event)
            episodeAdapter?.notifyDataSetChanged()
        }

        if (event.eventCode == 112) {
            episodeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Picks the analytics names from meta.markedAsPlayed, so a null meta counts as unplayed. When
     * a connection is present the event is posted through the view model; otherwise it is written
     * to the local event DAO on the IO dispatcher.
     */
    private fun logContentPlayedEvent(
        event: Content
    ) {
        val markedPlayed: String
        val isPlayed = event.meta?.markedAsPlayed == true
        val action: String
        if (isPlayed) {
            action = "markedPlayed"
            markedPlayed = "content_marked_as_played"
        } else {
            action =  "markedUnplayed"
            markedPlayed = "content_marked_as_unplayed"
        }
        // The elapsed time is truncated to an Int and is null when meta or timeElapsed is missing.
        val postTime = event.meta?.timeElapsed?.toInt()
        val payload = Payload(
            durationPlayed = postTime,
            entityId = event.id,
            entityType = "content",
            entitySubType = event.catalog?.type,
            pageSource = "podcast_channel",
            sessionId = PrefUtils.getUserId(),
            totalDuration = event.duration?.toInt(),
            catalogId = event.catalog?.id ?: "",
        )
        val rowData = EventPost(
            event = action,
            payload = payload,
            contentId = event.id ?: "",
        )
        AnalyticsLogger.logPlaybackEndEvent(
            entitySubType = event.catalog?.type,
            contentId = event.id, catalogId = channel?.id, eventName = markedPlayed,
            source = "podcast_channel", elapsedTime = event?.meta?.timeElapsed.toString(),
            contentDuration = event.duration.toString(),
            catalogTitle = event.catalog?.title?:"",
            contentTitle =  event.title?:"",
        )
        if (NetworkUtils.isConnected((ctx))) viewModel.postEvent(rowData) else CoroutineScope(Dispatchers.IO).launch{
            BaseApplication.serviceLocatorLazy().appDatabase.eventDao().addEvents(rowData)
        }
    }

    /**
     * Index 0 holds the "more filters" chip, and its selected flag shows whether bottom-sheet
     * filters are active. Picking a regular chip clears that flag. For example, with chip 2
     * selected, a click on chip 4 with another tag deselects 2, stores the filter at 4, sets the
     * last index to 4 and applies chip 4's filters. If the passed filter is no longer selected, an
     * empty map is applied instead.
     */
    fun onQuickFilterClick(selectedQuickFilter: QuickFilter, position: Int) {
        // Check if the selected filter is the "More Filters"
        if (selectedQuickFilter.tag == "more_filters") {
            // Any selected quick chip is dropped and its filters are cleared before the sheet
            // opens, so the two filter sources never stack.
            if (lastSelectedQuickFilterIndex != -1) {
                quickFilterList.get(lastSelectedQuickFilterIndex)?.isSelected = false
                quickFilterAdapter?.notifyItemChanged(lastSelectedQuickFilterIndex)
                lastSelectedQuickFilterIndex = -1
                // Apply filters with an empty HashMap
                viewModel.applyFilters(HashMap<String, Any?>())
            }

            // Open the bottom sheet
            FiltersBottomSheetDialog.create().show(parentFragmentManager, "filterDialog")
        } else {
            // Deselect the last selected filter if it's different
            if (lastSelectedQuickFilterIndex != -1 && quickFilterList.get(
                    lastSelectedQuickFilterIndex
                )?.tag != selectedQuickFilter.tag
            ) {
                quickFilterList.get(lastSelectedQuickFilterIndex)?.isSelected = false
                quickFilterAdapter?.notifyItemChanged(lastSelectedQuickFilterIndex)
            }

            // Update the selected state of the new filter
            quickFilterList.set(position, selectedQuickFilter)
            quickFilterAdapter?.notifyItemChanged(position)

            // Update the last selected position
            lastSelectedQuickFilterIndex = position

            if (quickFilterList.isNotEmpty()) {
                quickFilterList[0]?.isSelected = false
                quickFilterAdapter?.notifyItemChanged(0)
            }

            viewModel.applyFilters(
                if (selectedQuickFilter.filters != null && selectedQuickFilter.isSelected == true)
                    HashMap<String, Any?>(selectedQuickFilter.filters)
                else
                    HashMap<String, Any?>()
            )
        }
    }


    /**
     * Keeps only the server filters whose tag appears in the stored variant payload, then places
     * the "more filters" chip first. For example, tags [a, b, c] with payload [b] give
     * [more_filters, b]. With no variant the payload is empty, so only the "more filters" chip is
     * shown.
     */
    fun observeQuickFilters() {
        viewModel.loadDashboard().observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.SUCCESS) {
                val quickFilters = ArrayList<QuickFilter>()
                val moreFilters = QuickFilter("more_filters", getString(R.string.filter))
                    .apply { showTrailingIcon = true }
                val firebaseVariant = PrefUtils.getFirebaseVariant()
                val allowedTags = firebaseVariant?.payload ?: arrayListOf<Any>()
                quickFilters.addAll(it.data ?: ArrayList())
                val filteredQuickFilters = quickFilters.filter { quickFilter ->
                    allowedTags.contains(quickFilter.tag)
                }
                val filteredList = filteredQuickFilters.toMutableList()
                filteredList.add(0, moreFilters)
                quickFilterAdapter?.setFilters(ArrayList(filteredList))
            }
        }
    }

    /**
     * Waits 3000 ms on the main looper before it decides. The handler is not tied to the
     * lifecycle, so loadEpisodes' attachment check is what stops a late call once the fragment is
     * gone.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // Load the next page after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            loadMoreIfNeeded(page, totalItemsCount)
        }, 3000)

    }
    /**
     * currentPage becomes the next page. Paging goes on only when at least pageLimit items are
     * loaded. For example, page 1 with 10 items requests page 2, while 7 items turn load-more off.
     */
    fun loadMoreIfNeeded(page: Int, totalItemsCount: Int) {
        currentPage = page + 1
        if (totalItemsCount > (pageLimit - 1)) {
            loadEpisodes(true)
        } else {
            episodeAdapter?.setLoadMoreEnabled(false)
        }
    }
    /**
     * Content from AppEvents replaces the matching item (found through Content equality) only when
     * it belongs to this catalog; a SubscriptionPackage reloads from page 1 with the filters
     * currently applied.
     */
    fun startCollectors() {
        AppEvents.eventFlow().observe(viewLifecycleOwner) { event ->
            when (event) {
                is Content -> {
                    if (event.catalogId == catalogId) {
                        val index = episodes.indexOf(event)
                        if (index != -1) {
                            AppUtils.showInfoSnackbar(
                                binding.root.rootView,
                                null,
                                getString(R.string.open_content2),
                                R.drawable.ic_tick_green_success
                            )
                            episodes[index] = event
                            episodeAdapter?.notifyItemChanged(index)
                        }
                    }
                }

                is SubscriptionPackage -> {
                    // Restarts from page 1 with an empty list, keeping the filters currently
                    // applied.
                    currentPage = 1
                    episodes?.clear()
                    loadEpisodes(selectedFiltersMap = currentFilters)
                }
            }
        }
        AppEvents.playerEventBus().observePlaybackEventChanges(viewLifecycleOwner) { handlePlayerEvent(it) }
        // collectLatest makes each filter state a full reload. If no quick chip is selected, the
        // index 0 chip is marked selected exactly when selectedFilters is non-empty; an empty
        // state also forgets the last quick chip.
        lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                if (quickFilterList.isNotEmpty() && lastSelectedQuickFilterIndex == -1) {
                    quickFilterList.get(0)?.isSelected = !state.selectedFilters.isEmpty()
                    quickFilterAdapter?.notifyItemChanged(0)
                }
                if (state.selectedFilters.isEmpty()) {
                    lastSelectedQuickFilterIndex = -1
                }
                currentFilters = state.selectedFilters
                showShimmer()
                episodes?.clear()
                currentPage = 1
                loadEpisodes(selectedFiltersMap = state.selectedFilters)
            }
        }
    }
    /**
     * Runs in two passes. First, every other item that is playing or loading is reset, and the
     * previously playing item gets its elapsed time back from prevData. Second, the item matching
     * the new content id is updated according to the event name.
     */
    private fun handlePlayerEvent(playerEvent: PlayerEvent) {

        // Capture the ID of the new content
        val newContentId = playerEvent?.exoData?.id

        // Filter to get a list of items that are currently playing or should have a loader but are not the new content.
        val itemsToStopPlaying = episodes
            ?.filter { (it?.isPlaying == true || it?.showLoader == true) && it?.id != newContentId }
            ?: emptyList()

        // Update the state of the items in itemsToStopPlaying.
        itemsToStopPlaying.forEach { content ->
            // Stop playing the content
            content?.isPlaying = false
            content?.showLoader = false
            if (playerEvent?.prevData?.id == content?.id) {
                if (playerEvent?.prevData?.timeElapsed != null) {
                    content?.meta?.timeElapsed = playerEvent?.prevData?.timeElapsed
                }
            }
            if (content != null) {
                val position = episodes?.indexOf(content)
                if (position != null && position != -1) {
                    // Update the Adapter to reflect the changes.
                    episodeAdapter?.notifyItemChanged(position)
                }
            }
        }

        // Find the new content in the items list by its ID.
        val newcontent = episodes?.find { it != null && it.id == playerEvent?.exoData?.id }

        // If the new content is found, update its state.
        newcontent?.let { content ->
            when (playerEvent?.event) {
                "PAUSE_END_LOADER", "PLAY_SHOW_LOADER" -> {
                    // Play or pause the content, showing the loader only while playing.
                    content.isPlaying = playerEvent.event == "PLAY_SHOW_LOADER"
                    // PLAY_SHOW_LOADER sets both playing and loader to true, and PAUSE_END_LOADER
                    // sets both to false; the position is converted to seconds with
                    // AppUtils.millisToSeconds.
                    content.showLoader = playerEvent.event == "PLAY_SHOW_LOADER"
                    if (playerEvent?.currentContentPositionMs != null && content?.meta != null) {
                        content?.meta?.timeElapsed =
                            AppUtils.millisToSeconds(playerEvent.currentContentPositionMs).toLong()
                    }
                }

                "SHOW_LOADER", "END_LOADER" -> {
                    // Show the loader or hide it for the new content.
                    content.showLoader = playerEvent.event == "SHOW_LOADER"
                    // These events change only the loader flag, so the playing state is left as it
                    // was.
                    if (playerEvent?.currentContentPositionMs != null && content?.meta != null) {
                        content?.meta?.timeElapsed =
                            AppUtils.millisToSeconds(playerEvent.currentContentPositionMs).toLong()
                    }
                }
            }

            // Find the position of the new content in the list and update the UI.
            val position = episodes?.indexOf(newcontent)
            if (position != null && position != -1) {
                // Update the Adapter to reflect the changes.
                episodeAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * The adapter gets a copy of episodes, and both episodes and the adapter's dataList are then
     * pointed at the adapter's dataSet. From here on, indexes found in episodes are used as
     * adapter positions.
     */
    fun setupEpisodeList() {
        episodeAdapter = EpisodeListAdapter2(
            binding.rvEpisode,
            ArrayList<Any?>(episodes), episodeDownloadHelper, "POD_CAST_PAGE", channel, extraData, source, this
        )
        val dataSet = episodeAdapter?.dataSet
        if (dataSet != null) {
            episodes = dataSet as ArrayList<Content?>
            episodeAdapter?.dataList = dataSet
        }
        val leftRightPadding = ctx.resources.getDimensionPixelSize(R.dimen.dp1)
        binding.rvEpisode.addItemDecoration(SpacingItemDecoration((leftRightPadding)))
        binding.rvEpisode.adapter = episodeAdapter
    }

    /**
     * A missing selectedFilter falls back to the previous channel's value and then to "Terbaru".
     * Because loadEpisodes nulls the response's value, the previous sort choice carries over, so
     * "Terdahulu" keeps the next request in ascending order.
     */
    fun handleChannelData(
        data: BaseModel<Channel>?,
        fromCache: Boolean = false,
        isLoadingMore: Boolean = false
    ) {
        if (data?.data?.selectedFilter.isNullOrEmpty()) {
            data?.data?.selectedFilter =
                channel?.selectedFilter.takeIf { !channel?.selectedFilter.isNullOrEmpty() } ?: "Terbaru"
        }
        channel = data?.data
        episodeAdapter?.channel = channel
        // Only unfiltered first-page network responses are written to the cache, keyed by
        // catalogId, so a cache hit is never re-saved.
        if (!fromCache && !isLoadingMore && currentFilters.isNullOrEmpty()) {
            val res = Gson().toJson(data)
            CacheUtils.putDataToCache(LocalCacheData(catalogId, res))
        }


        // Non-empty contents are appended when paging and replace the list otherwise. An empty
        // page during paging with items already shown only stops load-more; any other empty result
        // shows the retry state. The shimmer is hidden in every case.
        if (!data?.data?.contents.isNullOrEmpty()) {
            if (isLoadingMore) {
                data?.data?.contents?.let { contents ->
                    episodeAdapter?.appendItems(addViewMoreButton(true, contents))
                }
            } else {
                data?.data?.contents?.let { contents ->
                    episodeAdapter?.replaceItems(addViewMoreButton(false, contents))
                }
            }

            binding.filterLayout.visibility = View.GONE
            binding.errorLayout.visibility = View.GONE
            binding.rvEpisode.visibility = View.VISIBLE
        } else if (episodes?.isNotEmpty() == true && isLoadingMore) {
            episodeAdapter?.setLoadMoreEnabled(false)
        } else {
            showRetryState()
        }
        hideShimmer()
    }

    /**
     * Builds the query, for example page=2, limit=10, sort=DESC, orderBy=published_at and filters
     * as the JSON of the map. The filters parameter is present only when a map is passed.
     */
    fun loadEpisodes(
        isLoadingMore: Boolean = false,
        selectedFiltersMap: HashMap<String, Any?>? = null
    ) {
        val queryParams = HashMap<String, String>().apply {
            this["page"] = currentPage.toString()
            this["limit"] = pageLimit.toString()
            this["sort"] = if (channel?.selectedFilter.equals("Terdahulu", ignoreCase = true)) "ASC" else "DESC"
            this["orderBy"] = "published_at"
            if (selectedFiltersMap != null) {
                val jsonObject = JSONObject(selectedFiltersMap as Map<*, *>)
                this["filters"] = jsonObject.toString()
            }
        }

        // Returns before the view model call once the fragment is detached or removing, because
        // viewLifecycleOwner must not be read then. Each call adds an observer to the LiveData
        // that is returned.
        if (isDetached || isRemoving || !isAdded) return
        viewModel.loadChannelPodcasts(catalogId, queryParams, false)
            .observe(viewLifecycleOwner) {
                when (it?.status) {
                    // A success without a Channel body is treated as an error. The response's
                    // selectedFilter is cleared so that handleChannelData applies the fallback.
                    ResourceStatus.SUCCESS -> if ((it?.data as BaseModel<Channel>?)?.data != null) {
                        (it?.data as BaseModel<Channel>?)?.data?.selectedFilter = null
                        handleChannelData(it?.data as BaseModel<Channel>?, isLoadingMore = isLoadingMore)
                    } else {
                        updateErrorState(it?.message)
                    }

                    ResourceStatus.ERROR -> {
                        updateErrorState(it?.message)
                    }

                    else -> {}
                }
            }
    }

    /**
     * The error view appears only when no episodes are loaded; with items already shown it is
     * hidden, so a failed page does not hide existing content.
     */
    private fun updateErrorState(message: String?) {
        if (episodes.isNullOrEmpty()) {
            binding.filterLayout.visibility = View.GONE
            binding.errorLayout.visibility = View.VISIBLE
            binding.errorView.handleError(message, type = source, errorName = message)
        }else {
            binding.errorLayout.visibility = View.GONE
            binding.errorView.hide()
        }

    }
    /**
     * The shimmer is drawn inside the error layout, so hideShimmer hides only errorView and leaves
     * the layout's visibility to the callers.
     */
    private fun showShimmer(){
        binding.errorLayout.visibility = View.VISIBLE
        binding.errorView.showCustomLayout(R.layout.shimmer_episodes)
    }

    private fun hideShimmer() {
        binding.errorView.hide()

    }

    /**
     * Retry deselects any quick chip and applies an empty filter map. The resulting uiState
     * emission then reloads page 1 and resets the last quick-chip index.
     */
    private fun showRetryState() {

        episodeAdapter?.setLoadMoreEnabled(false)
        binding.filterLayout.visibility = View.VISIBLE
        binding.errorLayout.visibility = View.VISIBLE
        binding.rvEpisode.visibility = View.GONE
        binding.btnRetry.setOnClickListener {
            val index = lastSelectedQuickFilterIndex
            if (index != -1) {
                quickFilterList.get(index)?.isSelected = false
                quickFilterAdapter?.notifyItemChanged(index)
            }
            viewModel.applyFilters(HashMap<String, Any?>())
        }
        hideShimmer()
    }


    fun groupAuthorsByRole(data: CatalogContact?) {
        // Returns at once if the view binding was never inflated.
        if (!::binding.isInitialized) return
        val mergedAuthors = ArrayList<RssAuthor>()
        if (!data?.rssAuthor.isNullOrEmpty() && data!= null) {
            // Authors with a null role are grouped under "", and each role's names are joined by
            // AppUtils.formatAuthorList into one RssAuthor.
            val groupedByRole: Map<String, List<RssAuthor>>? = data.rssAuthor?.groupBy { it.role ?: "" }
            val formattedAuthors = groupedByRole?.map { (role, authors) ->
                val authorList = authors.map { it.name ?: "" }
                val names = AppUtils.formatAuthorList(ArrayList(authorList)) // Ensure exact ArrayList<String>
                RssAuthor(names, role)
            }
            formattedAuthors?.let { mergedAuthors.addAll(it) }
        }
        if (!data?.copyright.isNullOrEmpty()) {
            val author = RssAuthor(data?.copyright, getString(R.string.copyright))
            mergedAuthors.add(author)
        }
    }

    /**
     * Removes the existing button from episodes when paging, then adds a new one after this page
     * only if the channel's contentCount is above pageLimit. For example, a count of 25 gives a
     * button, and 10 does not. The channel is the one handleChannelData has just set from the
     * response.
     */
    fun addViewMoreButton(isLoadingMore: Boolean,dataList: ArrayList<Content>): ArrayList<Content> {
        val button = Content("viewMoreButton")
        if (isLoadingMore){
            // The button is found through Content equality with a fresh Content("viewMoreButton").
            val indexOfButton = episodes?.indexOf(button)
            if (indexOfButton != -1) {
                episodes?.removeAt(indexOfButton ?: 0)
            }
        }
        val meta = channel?.meta?.contentCount ?: 0
        if (meta > pageLimit) {
            dataList.add(button)
        }
        return dataList
    }

    /**
     * Lets other code redraw a single episode row through this fragment.
     */
    fun notifyItemChanged(index: Int) {
        episodeAdapter?.notifyItemChanged(index)
    }

    private fun setupDownloadHelper() {
        // Reads viewLifecycleOwner, so it can only run once the view exists.
        episodeDownloadHelper = EpisodeViewDownloadHelper(
            viewLifecycleOwner, null,
            binding.rvEpisode, childFragmentManager, pageSource, extraData
        )
    }


    fun setupQuickFilters() {
        // The adapter reports clicks to onQuickFilterClick with the clicked filter and its
        // position.
        quickFilterAdapter =  QuickFilterAdapter(ctx, quickFilterList, source, quickFilterCallback = ::onQuickFilterClick)
        binding.rvQuickFilter.adapter = quickFilterAdapter
        val leftRightPadding = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        binding.rvQuickFilter.addItemDecoration(SpacingItemDecoration((leftRightPadding)))
    }

    lateinit var episodeDownloadHelper: EpisodeViewDownloadHelper

    /**
     * Starts from the arguments and is replaced by each loaded response's Channel. Its
     * selectedFilter sets the sort order of the next request.
     */
    private var channel: Channel? = null
    private var extraData: ExtraData? = null
    private var episodeAdapter: EpisodeListAdapter2? = null
    private var quickFilterAdapter: QuickFilterAdapter? = null
    private var catalogId:String = ""
    /**
     * After setupEpisodeList this is the adapter's own dataSet, so changes to it are changes to
     * the rows shown.
     */
    private var episodes = ArrayList<Content?>()
    private var quickFilterList = ArrayList<QuickFilter>()
    /**
     * The last selectedFilters from uiState. It is used again on subscription reloads and blocks
     * caching while non-empty.
     */
    private var currentFilters: HashMap<String, Any?>? = null

    /**
     * Scoped to the parent fragment, so sibling fragments share this state; requireParentFragment
     * throws if the fragment is not nested.
     */
    private val viewModel by viewModels<ChannelPodcastViewModel>(
        ownerProducer = { requireParentFragment() }
    )
    private var source = ""
    private var pageSource = ""
    /**
     * -1 means no quick chip is selected; otherwise it is the chip's position in quickFilterList.
     */
    private var lastSelectedQuickFilterIndex =  -1
    private var initialLoad = true
    private val pageLimit = 10
    /**
     * One-based. It is reset to 1 on every filter change and moved forward by loadMoreIfNeeded.
     */
    private var currentPage = 1

    companion object {
        fun newInstance(
            catalogId: String,
            channel: Channel?,
            extraData: ExtraData?,
            source: String?,
            pageSource: String?
        ): ChannelPodcastFragment2 {
            val fragment = ChannelPodcastFragment2()
            // The keys and types must match those read in onCreate.
            fragment.arguments = Bundle().apply {
                putString("CATALOG_ID", catalogId)
                putParcelable("CATALOG", channel)
                putParcelable("EXTRA_DATA", extraData)
                putString("SOURCE", source)
                putString("PAGE_SOURCE", pageSource)
            }
            return fragment
        }
    }
}
