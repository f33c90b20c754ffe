/*
 * Shows the radio tab as a paged RecyclerView of segments, with a banner row kept at the top, fed
 * by DashboardViewModel LiveData. onResume and the refresh gestures go through reloadSegments,
 * which calls loadFeed for segments and loadBanners for banners. Results land in
 * handleSegmentsPage and handleBanners, which change the shared segments list that both
 * SegmentAdapter and ImpressionTracker hold. Scrolling calls onLoadMore, which fetches the next
 * page in append mode. setupViews must run in onViewCreated before any load, because binding and
 * adapter are lateinit.
 */
package unnamed

import android.content.Context
import noice.app.modules.dashboard.model.HomeBanner
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import kotlin.math.ceil

class RadioFragment : RadioFragmentBase(),
        LoadMoreAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener
{

    private lateinit var binding: FragmentRadioBinding
    private lateinit var ctx: Context
    private lateinit var adapter: SegmentAdapter
    // Tracker built in setupViews over the same segments list; scrollToTop resets it.
    private var radioAdapter: ImpressionTracker? = null
    // Set by onFragmentVisible and cleared by reloadSegments, so the next onResume forces a full
    // reload.
    private var pendingRefresh = false
    // Shared by reference with the adapter and tracker, so every change here must be followed by a
    // notify call; entries are nullable.
    private val segments = ArrayList<HomeSegment?>()
    private val banners = ArrayList<HomeBanner>()
    // Sent as the "offset" query; starts at 1 and grows through onLoadMore.
    private var page = 1
    private val pageLimit = 4
    // Total segment count from the last response's meta; -1 means unknown and turns off the
    // last-page check in onLoadMore.
    private var totalCount = -1
    companion object

    private val viewModel by viewModels<DashboardViewModel>()

    fun loadBanners() {
        if (!isDetached && !isRemoving && isAdded) {
            viewModel.loadCachedContent("radio", "radio_banner")
                .observe(viewLifecycleOwner) { resource ->
                    when (resource?.status) {
                        // Data arriving with either status is shown, so a cached response given as
                        // LOADING renders before the network finishes.
                        ResourceStatus.LOADING,
                        ResourceStatus.SUCCESS -> {
                            if (!resource.data?.data.isNullOrEmpty()) {
                                handleBanners(resource)
                            }
                        }
                        else -> {}
                    }
                }
        }
    }

    fun loadFeed(refresh: Boolean = false) {
        if (!isDetached && !isRemoving && isAdded) {
            // When refresh is true (the append path from onLoadMore), page keeps the value
            // onLoadMore set; otherwise the feed restarts at page 1.
            if (!refresh) page = 1

            val queries = HashMap<String, String>().apply {
                put("page", "radio")
                put("offset", page.toString())
                put("limit", pageLimit.toString())
            }
            // Captured now because page can change through onLoadMore before this observer fires,
            // and segments must be tagged with the page they were requested for.
            val currentPage = page

            viewModel.fetchDashboardSection(queries, "radio")
                .observe(viewLifecycleOwner) { resource ->

                    // Ads only for non-subscribers; other segments need content unless they are MoEngage cards
                    val filteredSegments = resource?.data?.data?.filter { segment ->
                                            if (segment.viewOptions?.viewType == "ads")
                                                !segment.content.isNullOrEmpty() &&
                                                        (PrefUtils.user?.isSubscribed == false)
                                            else
                                                !segment.content.isNullOrEmpty() ||
                                                        segment.viewOptions?.viewType == "moengage_cards"
                    }

                    // Writes the filtered list back so the status checks below see only segments
                    // that survived the filter.
                    resource?.data?.data = filteredSegments
                    when (resource?.status) {
                        ResourceStatus.LOADING -> {
                            if (!filteredSegments.isNullOrEmpty()) {
                                handleSegmentsPage(refresh, currentPage, resource)
                            }
                        }
                        ResourceStatus.SUCCESS -> {
                            if (!resource.data?.data.isNullOrEmpty()) {
                                handleSegmentsPage(refresh, currentPage, resource)
                            } else {
                                // An empty success after earlier pages just ends paging; with
                                // nothing shown yet, it becomes an error screen.
                                if (segments.isNotEmpty()) {
                                    hideLoading()
                                    adapter.setLoadMoreEnabled(false)
                                } else {
                                    showErrorView(resource.message)
                                }
                            }
                            binding.swipeRefresh.isRefreshing = false
                        }
                        else -> {
                            handleLoadFailure(resource?.message)
                            binding.swipeRefresh.isRefreshing = false
                        }
                    }
                }
        }
    }

    private fun loadMoengageCards() {
        lifecycleScope.launch(Dispatchers.Main) {
            val cardSegments =
                segments.filter { it?.viewOptions?.viewType == "moengage_cards" }
            // Each card segment is located again by indexOf, which gives its first matching
            // position, so the loader updates that slot in the shared list.
            cardSegments.forEach { segment ->
                val index = segments.indexOf(segment)
                AppUtils.loadSegmentContent(ctx,
                    segment?.viewOptions?.moengageCategories?.firstOrNull() ?: "", index, segments, adapter)
            }
        }
    }

    private fun handleBanners(resource: Resource<BaseModel<List<HomeBanner>>>) {
        if (!resource.data?.data.isNullOrEmpty()) {
            banners.clear()
            // The list was just checked to be non-empty, so the !! holds.
            banners.addAll(resource.data?.data!!)
            addBannersSegment()
        } else {
            CacheUtils.deleteCachedData("radio_banner")
        }
    }

    private fun handleLoadFailure(message: String?) {
        if (segments.isNotEmpty()) {
            hideLoading()
        } else {
            showErrorView(message)
        }
    }

    private fun handleSegmentsPage(
        refresh: Boolean,
        pageNo: Int,
        resource: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // A missing meta resets totalCount to -1, which stops onLoadMore from ever disabling
        // paging.
        totalCount = resource.data?.meta?.totalCount ?: -1
        resource.data?.data?.let { items ->
            if (refresh) {
                // Appended pages are tagged so a later page-1 reload can tell them apart from
                // replaced entries.
                items.forEach { segment -> segment.segmentPage = pageNo }
                adapter.appendItems(items)
            } else {
                val newList = ArrayList<HomeSegment?>(items)
                if (banners.isNotEmpty()) {
                    // The banner row is added before tagging, so it gets the same page number as
                    // page 1 and is replaced along with it.
                    newList.add(0, HomeSegment("banners", banners))
                }
                newList.forEach { segment -> segment!!.segmentPage = pageNo }

                // With a cache hit, the cached copy of this page is already in segments. Those
                // entries are dropped and every other page is kept after the new list. Example:
                // segments hold banner + 4 cached page-1 rows + page 2; a fresh page 1 replaces
                // the first five and page 2 stays after them.
                if (resource.wasCacheAvailable == true) {
                    val cachedItems = segments.filter { it?.segmentPage == pageNo }
                    cachedItems.forEach { segments.remove(it) }
                    newList.addAll(segments)
                    segments.clear()
                    segments.addAll(newList)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.replaceItems(newList)
                }
            }
            // Card content is reloaded after every page, because indexes may have moved.
            loadMoengageCards()
            hideLoading()
        }
    }

    private fun hideLoading() {
        binding.errorView.hide()
    }

    private fun setupViews() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.radioRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        // The adapter outlives the view, so a recreated view reattaches it to the new RecyclerView
        // instead of building a new one over the same list.
        if (!::adapter.isInitialized) {
            adapter = SegmentAdapter(
                binding.radioRecycler, segments,
                this, "Radio"
            )
        } else {
            adapter.setupRecyclerView(binding.radioRecycler)
        }
        binding.radioRecycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.errorView.setOnReturnClick { reloadSegments() }
        radioAdapter = ImpressionTracker(binding.radioRecycler, segments, "Radio")
        radioAdapter!!.start()
    }

    private fun reloadSegments(refresh: Boolean = false, shouldLoad: Boolean = true) {
        pendingRefresh = false
        // A forced refresh or an empty list fetches from page 1; loadFeed's default resets page.
        if (refresh || segments.isEmpty()) {
            if (shouldLoad) {
                showLoader()
            }
            loadFeed()
        } else {
            // Otherwise the existing list is kept and only redrawn, with page advanced by one.
            page++
            adapter.notifyDataSetChanged()
            hideLoading()
        }
        // Banners are fetched again on refresh or when none are cached; otherwise the cached ones
        // are reinserted.
        if (refresh || banners.isEmpty()) {
            loadBanners()
        } else {
            addBannersSegment()
        }
    }

    private fun addBannersSegment() {
        // No banner row goes into an empty list, so the error or loader state is not covered by a
        // lone banner.
        if (segments.isEmpty()) return
        // Removes any existing banner row first, so at most one stays at index 0.
        segments.firstOrNull { it?.id == "banners" }?.let { segments.remove(it) }

        segments.add(0, HomeSegment("banners", banners).apply {
            segmentPage = 1
        })

        adapter.notifyDataSetChanged()
    }

    private fun showErrorView(message: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(message, type = "Home_Radio", errorName = message)
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    fun onFragmentVisible(refresh: Boolean) {
        // Even without an immediate refresh, the next onResume reloads from page 1.
        pendingRefresh = true
        if (refresh) {
            reloadSegments(true, true)
        }
    }

    fun scrollToTop() {
        radioAdapter?.reset()
        binding.radioRecycler.scrollBy(1, 1)
    }

    override fun onRefresh() {
        reloadSegments(
            refresh = true,
            shouldLoad = segments.isEmpty() && banners.isEmpty()
        )
        EventBus.getDefault().post(EventMessage(null, 194))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the layout manager, the adapter and card loading, which need a Context outside
        // callbacks.
        ctx = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRadioBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Releases adapter resources tied to the old view before the view is torn down.
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // On first resume page is 1, so refresh is true; shouldLoad shows the loader only for a
        // pending refresh or an empty list.
        CoroutineScope(Dispatchers.Main).launch {
            reloadSegments(
                refresh = pendingRefresh || page == 1,
                shouldLoad = pendingRefresh || segments.isEmpty()
            )
        }
        val bundle = Bundle()
        bundle.putString("screen_name", "Home_Radio")
        bundle.putString("previousScreen", "Home")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView) {
        // The next page to request is the listener's page plus one. Example: totalCount 10,
        // pageLimit 4 gives ceil(2.5) = 3 pages. With currentPage 2, page becomes 3 and loads;
        // with currentPage 3, page 4 is past 3 and paging is disabled.
        page = currentPage + 1
        if (totalCount != -1 && ceil(
                totalCount / pageLimit.toDouble()
            ).toInt() < page
        ) {
            adapter.setLoadMoreEnabled(false)
        } else {
            loadFeed(true)
        }
    }
}
