/*
 * Shows the live-stream dashboard as a paged vertical list of segments, with an optional banner
 * segment kept at index 0. Loading starts from onResume through loadSegments, which either reuses
 * the in-memory list or fetches page 1 and the banners, and onLoadMore fetches further pages. The
 * segments list is shared by reference with SegmentAdapter and ImpressionTracker, so code here
 * changes it in place and then notifies the adapter. Every segment is tagged with the page it came
 * from, so a cached-then-fresh result can replace only that page's items.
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

class LiveFragment : AudioSeriesAndLiveFragmentBase(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated in onCreateView and used from setupRecycler onward, so every method that touches
     * the views depends on onCreateView having run.
     */
    private lateinit var binding: LiveBinding
    private lateinit var ctx: Context
    private lateinit var adapter: SegmentAdapter
    private var impressionTracker: ImpressionTracker? = null
    /**
     * The adapter and the impression tracker hold this same list, so it is cleared and refilled in
     * place and never reassigned.
     */
    private val segments = ArrayList<HomeSegment>()
    private val banners = ArrayList<HomeBanner>()
    /**
     * 1-based page number, sent to the server as "offset".
     */
    private var page = 1
    private val pageSize = 4
    /**
     * Total number of segments reported by the server; -1 means unknown, and then onLoadMore never
     * stops paging by count.
     */
    private var totalCount = -1
    private var refreshing = false
    private val viewModel: DashboardViewModel by viewModels()

    /**
     * isForced skips the in-memory list and fetches again; doesShowLoader decides whether the
     * full-screen loader covers the list during that fetch.
     */
    private fun loadSegments(isForced: Boolean = false, doesShowLoader: Boolean = true) {
        refreshing = false
        when {
            // Returning with segments already held redraws them without a network call.
            !isForced and segments.isNotEmpty() -> {
                page++
                adapter.notifyDataSetChanged()
                stopLoader()
            }

            else -> {
                if (doesShowLoader)
                    showLoader()
                loadSegmentPage()
            }

        }

        when {
            // Banner work needs viewLifecycleOwner, so it only runs while the fragment is attached
            // and not being removed.
            !isDetached and !isRemoving and isAdded ->
                when {
                    !isForced and banners.isNotEmpty() -> {
                        insertBannerSegment()
                    }

                    else -> {
                        observeBanner()
                    }
                }
        }
    }

    private fun observeBanner() {
        // LOADING can already carry cached banners, so both states apply data as soon as it is
        // non-empty, and the later fresh result overwrites it.
        viewModel.loadCachedContent("livestream", "noice_live_banner").observe(viewLifecycleOwner) {
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    if (it.data?.data?.isNotEmpty() == true)
                        setBanners(it)
                }

                ResourceStatus.SUCCESS -> {
                    if (it.data?.data?.isNotEmpty() == true)
                        setBanners(it)
                }
                else -> {}
            }
        }
    }

    /**
     * doesAppend false restarts at page 1 and rebuilds the list; true adds the current page to the
     * end.
     */
    private fun loadSegmentPage(doesAppend: Boolean = false) {
        if (!doesAppend) page = 1
        val queryMap = HashMap<String, String>().apply {
            put("page", "livestream")
            put("offset", page.toString())
            put("limit", pageSize.toString())
        }
        // Captured so the observer tags results with the page that was requested, even if page
        // changes before the response arrives.
        val currentPage = page
        when {
            !isDetached and !isRemoving and isAdded -> {
                viewModel.fetchDashboardSection(queryMap, "noice_live")
                    .observe(viewLifecycleOwner) {
                        //remove subscribed ad banners.
                        val segmentList = it?.data?.data?.filter { segment ->
                            when (segment.viewOptions?.viewType) {
                                "ads" -> {
                                    // Ad segments survive only when they have content and a user
                                    // is stored whose isSubscribed is exactly false; a null user
                                    // or a null flag drops them.
                                    segment.content?.isNotEmpty() == true && PrefUtils.getUser()?.isSubscribed == false
                                }
                                else -> {
                                    // Other segments need content, except moengage_cards segments,
                                    // which are kept empty because processMoengageCards fills them
                                    // later.
                                    segment.content?.isNotEmpty() == true ||
                                            segment.viewOptions?.viewType == "moengage_cards"
                                }
                            }
                        }
                        // The filtered list is written back into the resource, so the status
                        // checks below see only segments that can be shown.
                        it?.data?.data = segmentList


                        when (it?.status) {
                            ResourceStatus.LOADING -> {
                                if (it.data?.data?.isNotEmpty() == true)
                                    handlePageResult(doesAppend, currentPage, it)
                            }

                            ResourceStatus.SUCCESS -> {
                                if (it.data?.data?.isNotEmpty() == true) {
                                    handlePageResult(doesAppend, currentPage, it)
                                } else {
                                    // An empty final page ends paging when something is already
                                    // shown; an empty first load shows the error view.
                                    when {
                                        segments.isNotEmpty() -> {
                                            stopLoader()
                                            adapter.setLoadMoreEnabled(false)                                        }
                                        else -> {
                                            showErrorView(it.message)
                                        }
                                    }
                                }
                                binding.swipeRefresh.isRefreshing = false
                            }

                            else -> {
                                showEmptyOrRefresh(it?.message)
                                binding.swipeRefresh.isRefreshing = false
                            }
                        }
                    }
            }
        }
    }



    private fun setBanners(it: Resource<BaseModel<List<HomeBanner>>>) {
        when {
            it.data?.data?.isNotEmpty() == true -> {
                banners.clear()
                banners.addAll(it.data?.data!!)
                insertBannerSegment()
            }
            else -> {
                // Clears the cached entry stored under this key.
                CacheUtils.deleteCachedData("noice_book_banner")
            }
        }
    }

    private fun showEmptyOrRefresh(message: String?) {
        when {
            segments.isEmpty() -> {
                showErrorView(message)
            }
            else -> {
                stopLoader()
            }
        }
    }

    private fun handlePageResult(
        doesAppend: Boolean,
        currentPage: Int,
        it: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // A missing meta sets totalCount back to -1, which turns off the page-count limit in
        // onLoadMore.
        totalCount = it.data?.meta?.totalCount ?: -1
        val list = it.data?.data ?: return
        when {
            doesAppend -> {
                list.forEach { item ->
                    item.segmentPage = currentPage
                }
                adapter.appendItems(list)
            }
            else -> {
                // This local list shadows the field; this.segments below is the shared list.
                val segments = ArrayList(list)
                when {
                    banners.isNotEmpty() -> {
                        segments.add(0, HomeSegment("banners", banners = banners))
                    }
                }

                // The banner segment is tagged with the current page too, so on a refresh of page
                // 1 it is replaced together with that page's other items.
                segments.forEach {
                    it.segmentPage = currentPage
                }

                when {
                    // When the response came with cached data, only items of this page are swapped
                    // and later pages are kept after them. Example: held [banners(1), A(1), B(1),
                    // C(2)] and fresh page 1 [A', B'] give [banners, A', B', C].
                    it.wasCacheAvailable == true -> {
                        val cachedSegments = this.segments.filter {
                            it.segmentPage == currentPage
                        }
                        cachedSegments.forEach { item ->
                            this.segments.remove(item)
                        }
                        segments.addAll(this.segments)
                        this.segments.clear()
                        this.segments.addAll(segments)
                        adapter.notifyDataSetChanged()
                    }
                    else -> {
                        adapter.replaceItems(segments)
                    }
                }
            }
        }
        // Runs after every result, because new moengage_cards segments may have arrived and
        // indexes may have shifted.
        processMoengageCards()
        stopLoader()
    }

    private fun stopLoader() {
        binding.errorView.hide()
    }

    private fun setupRecycler() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.audioBookRecycler.layoutManager =
            CustomLLManager(
                context = ctx,
                orientation = RecyclerView.VERTICAL,
                reverseLayout = false
            )

        when {
            // The adapter outlives the view, since it is kept across onDestroyView, so a recreated
            // view only reattaches the new recycler to it.
            !::adapter.isInitialized ->
                adapter = SegmentAdapter(
                    recyclerView = binding.audioBookRecycler,
                    segments = this.segments,
                    loadMoreListener =this,
                    source = "Live"
                )
            else -> {
                adapter.setupRecyclerView(binding.audioBookRecycler)
            }
        }
        binding.audioBookRecycler.adapter= adapter
        binding.errorView.setOnReturnClick {
            loadSegments(true)
        }
        // A new tracker is made for each view, watching the same shared segments list.
        impressionTracker = ImpressionTracker(
            recycler = binding.audioBookRecycler,
            segments = this.segments,
            impressionOwner = "Live"
        ).also {
            it.start()
        }
    }

    fun resetScroll() {
        impressionTracker?.reset()
        // After the tracker reset, a one-pixel scroll asks the recycler to move, which can produce
        // fresh scroll events for it.
        binding.audioBookRecycler.scrollBy(1, 1)
    }

    private fun insertBannerSegment() {
        when {
            // With no segments yet, nothing is inserted; handlePageResult puts the banners first
            // when the first page arrives.
            segments.isNotEmpty() -> {
                val bannerSegment = segments.find { it.id == "banners" }
                bannerSegment?.let {
                    segments.remove(it)
                }

                val bannerSE = HomeSegment("banners", banners = banners).also {
                    // Page 1 so a cached-then-fresh refresh of page 1 replaces this segment as
                    // well.
                    it.segmentPage = 1
                }

                this.segments.add(0, bannerSE)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showErrorView(message: String?) {
        // Load-more is turned off first so the empty list cannot start paging behind the error
        // view.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(
            error = message,
            type = "Home_Live",
            errorName = message
        )
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(layout = R.layout.for_you_loader)
    }

    private fun processMoengageCards() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The index is found again for each card segment so AppUtils gets its current position
            // in the shared list; a missing category is passed as an empty string.
            segments.filter { it.viewOptions?.viewType == "moengage_cards" }.forEach {
                val position = segments.indexOf(it)
                AppUtils.loadSegmentContent(
                    ctx,
                    it.viewOptions?.moengageCategories?.firstOrNull() ?: "",
                    position,
                    segments,
                    adapter
                )
            }
        }
    }

    override fun onRefresh() {
        // The loader only covers the screen when nothing is shown; otherwise the swipe indicator
        // is the only progress cue.
        loadSegments(true, segments.isEmpty() && banners.isEmpty())
        EventBus.getDefault().post(EventMessage(null, 194))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Released before super while the view still exists; the adapter object itself is kept and
        // reused by setupRecycler.
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.Main).launch {
            // A forced load happens while still on page 1 or when refreshing is set; the loader
            // shows only when refreshing is set or there is nothing to display.
            loadSegments(refreshing or (page == 1),refreshing or segments.isEmpty())
        }
        //Screen view analytics event.
        val bundle = Bundle().apply {
            putString("screen_name", "Home_Live")
            putString("previousScreen", "Home")
        }
        AnalyticsLogger.logEvent("screen_view", bundle)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The next page is one past the listener's page. Example: totalCount 10 and pageSize 4
        // give ceil(2.5) = 3 pages, so page 3 makes this.page 4 and load-more is turned off, while
        // page 2 loads page 3.
        this.page = page + 1
        when {
            totalCount != -1 && ceil((totalCount.toDouble() / pageSize.toDouble())).toInt() < this.page -> {
                adapter.setLoadMoreEnabled(false)
            }
            else -> {
                loadSegmentPage(true)
            }
        }
    }

    companion object {
        const val maxSpan = 8
    }
}
