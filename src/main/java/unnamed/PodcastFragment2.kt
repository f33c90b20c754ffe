/*
 * Shows a paged list of podcast home segments, with a banner segment kept at the top, using
 * LiveData from DashboardViewModel. onResume calls loadSegments, which either fetches page one
 * through loadPage or reuses the segments already held, and separately loads cached banners. Every
 * page emission has its segments with empty content filtered out and goes to applyPageResult,
 * which appends on load-more or rebuilds the list, merging cached pages by segmentPage. The
 * segments list is passed into SegmentAdapter's constructor, and in-place edits here are followed
 * by notifyDataSetChanged.
 */
package unnamed

import android.content.Context
import noice.app.modules.dashboard.model.HomeBanner
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.rest.Resource
import noice.app.utils.CacheUtils

class PodcastFragment2 : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var binding: PodcastBinding
    private val viewModel: DashboardViewModel by viewModels()
    private lateinit var adapter: SegmentAdapter
    private var loading = false
    private val segments = ArrayList<HomeSegment>()
    private val banners = ArrayList<HomeBanner>()
    /**
     * One-based page number, sent to the API as the "offset" parameter.
     */
    private var currentPage = 1
    private val pageSize = 4
    /**
     * -1 means the total is unknown, and onLoadMore then never disables paging on its own.
     */
    private var totalCount = -1
    /**
     * Kept from onAttach for the layout manager and for back navigation.
     */
    private lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = PodcastBinding.inflate(layoutInflater, container, false).apply {
        binding = this
    }.root

    override fun onDestroyView() {
        // The adapter is created in setupViews during onViewCreated, so it is initialized by the
        // time the view is destroyed.
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.Main).launch {
            val shouldShowLoader = loading || segments.isEmpty()
            // On a first resume the segments list is empty and currentPage is 1, so the load is
            // forced and the loader shows; once more pages are loaded the held data is reused.
            loadSegments(loading || currentPage == 1, shouldShowLoader)
        }
        AnalyticsLogger.logEvent(
            "screen_view", Bundle().apply {
                putString("screen_name", "Home_Podcast")
                putString("previousScreen", "Home")
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onRefresh() {
        // A refresh always refetches, but the full-screen loader appears only when nothing is
        // displayed, leaving the swipe spinner alone otherwise.
        loadSegments(true, segments.isEmpty() && banners.isEmpty())
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        currentPage = page + 1
        // Example: totalCount 10 and pageSize 4 give ceil(2.5) = 3 pages, so after page 3
        // currentPage becomes 4 and load-more is switched off instead of fetching.
        if (totalCount != -1 && ceil(totalCount.toDouble() / pageSize).toInt() < currentPage) {
            adapter.setLoadMoreEnabled(false)
        } else {
            loadPage(true)
        }
    }


    private fun loadSegments(forced: Boolean = false, showLoader: Boolean= true) {
        loading = false
        if (forced || segments.isEmpty()) {
            if(showLoader) showLoader()
            loadPage()
        } else {
            ++currentPage
            adapter.notifyDataSetChanged()
            hideErrorView()
        }
        if (forced || banners.isEmpty()) {
            loadBanners()
        } else {
            insertBannerSegment()
        }
    }

    private fun loadBanners() {

        // The observer below is bound to viewLifecycleOwner, so nothing is requested when the
        // fragment has no attached view.
        if (isDetached || isRemoving || !isAdded)
            return

        viewModel.loadCachedContent(
            "podcast",
            "podcast_banner"
        ).observe(viewLifecycleOwner) {
            when (it?.status) {
                // LOADING can already carry cached banners, so both states update the list when
                // data is present.
                ResourceStatus.LOADING, ResourceStatus.SUCCESS -> {
                    if (!it.data?.data.isNullOrEmpty())
                        updateBanners(it)
                }
                else -> {}
            }
        }
    }

    private fun loadPage(loadMore: Boolean = false) {
        if (!loadMore) {
            currentPage = 1
        }
        val queryParameters = HashMap<String, String>()
        queryParameters["page"] = "podcast"
        queryParameters["offset"] = currentPage.toString()
        queryParameters["limit"] = pageSize.toString()

        // Snapshot of the page this request was made for, used to tag its segments even if
        // currentPage moves on before the emissions arrive.
        val capturePage = currentPage
        if (isDetached || isRemoving || !isAdded) {
            return
        }
        viewModel.fetchDashboardSection(queryParameters, "podcast").observe(viewLifecycleOwner) {
            // Filtering happens before the status checks, so a page holding only empty segments is
            // treated as having no data.
            it?.data?.data =
                it?.data?.data?.filter { segment -> !segment.content.isNullOrEmpty() }
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    if (!it.data?.data.isNullOrEmpty())
                        applyPageResult(loadMore = loadMore, page = capturePage, it)
                }

                ResourceStatus.SUCCESS -> {
                    if (!it.data?.data.isNullOrEmpty())
                        applyPageResult(loadMore = loadMore, page = capturePage, it)
                    else {
                        // no more data: stop loading more if segments are already shown
                        if (segments.isNotEmpty()) {
                            hideErrorView()
                            adapter.setLoadMoreEnabled(false)
                        } else showError(it.message)
                    }
                    // The swipe spinner stops only on a final result, not on a cached LOADING
                    // emission.
                    binding.swipeRefresh.isRefreshing = false
                }
                else -> {
                    showLoadError(it?.message)
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    private fun updateBanners(response: Resource<BaseModel<List<HomeBanner>>>?) {
        if (!response?.data?.data.isNullOrEmpty()) {
            banners.clear()
            // The emptiness check above guarantees the non-null assertions hold.
            banners.addAll(response!!.data!!.data!!)
            insertBannerSegment()
        } else {
            // An empty banner response drops the cached banners so they are not shown again.
            CacheUtils.deleteCachedData("podcast_banner")
        }
    }

    private fun applyPageResult(
        loadMore: Boolean,
        page: Int,
        response: Resource<BaseModel<List<HomeSegment>>>?
    ) {
        // A response without meta resets the total to -1, which reopens unlimited paging.
        totalCount = response?.data?.meta?.totalCount ?: -1
        val data = response?.data?.data
        if (data != null) {
            if (loadMore) {
                // Appended segments are tagged with their page so a later cached reload of that
                // page can replace them.
                data.forEach { it.segmentPage = page }
                adapter.appendItems(data)
            } else {
                val segments = ArrayList(data)
                // The banner segment goes at index 0 and is tagged with the same page as the rest
                // of this batch.
                if (banners.isNotEmpty()) segments.add(0, HomeSegment("banners", banners))
                segments.forEach { it.segmentPage = page }
                // Example: the list holds page-1 and page-2 segments and a fresh page 1 arrives;
                // old page-1 segments, including the old banner, are removed and the result is new
                // page 1 followed by the remaining page 2.
                if (response?.wasCacheAvailable == true) {
                    // replace data of the same page, keep the other pages
                    val previouslyAddedVideos = ArrayList<HomeSegment>()
                    this.segments.forEach { if (it.segmentPage == page) previouslyAddedVideos.add(it) }
                    previouslyAddedVideos.forEach { this.segments.remove(it) }
                    segments.addAll(this.segments)
                    this.segments.clear()
                    this.segments.addAll(segments)
                    adapter.notifyDataSetChanged()
                } else {
                    // Without a cache the fetched page fully replaces the adapter's items.
                    adapter.replaceItems(segments)
                }
            }
            hideErrorView()
        }
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    private fun showLoadError(message: String?) {
        // The error view is shown only when there is nothing on screen, so a failed load-more
        // keeps the current list visible.
        if (segments.isEmpty()) showError(message)
        else hideErrorView()
    }

    private fun showError(message: String?) {
        // Disabling load-more keeps paging from firing behind the error view.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(message, null, "Home_Podcast", message)
        binding.appBar.setExpanded(false)
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    private fun setupViews() {
        binding.toolbar.title = getString(R.string.podcast)
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.podcastRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        // The adapter outlives a destroyed view, so on recreation it is only rebound to the new
        // RecyclerView.
        if (!this::adapter.isInitialized) {
            adapter = SegmentAdapter(binding.podcastRecycler, segments, this, "Podcast_New")
        } else {
            adapter.setupRecyclerView(binding.podcastRecycler)
        }
        binding.podcastRecycler.adapter = adapter
        binding.errorView.setOnReturnClick {
            // Retry uses the defaults: not forced, with the loader shown.
            loadSegments()
        }
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
    }

    fun onNavigationClick(view: View?) {
        (ctx as AppCompatActivity).onBackPressed()
    }

    private fun insertBannerSegment() {
        if (isDetached || isRemoving)
            return
        if (segments.isNotEmpty()) {
            // Any existing banner segment is removed first so the list keeps at most one.
            val previous = segments.firstOrNull { it.id == "banners" }
            if (previous != null)
                segments.remove(previous)
            val newSegment = HomeSegment("banners", banners)
            // Tagged as page 1 so a cached page-1 merge in applyPageResult replaces it along with
            // the other page-1 segments.
            newSegment.segmentPage = 1
            segments.add(0, newSegment)
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        fun newInstance(): PodcastFragment2 {
            return PodcastFragment2()
        }
    }
}
