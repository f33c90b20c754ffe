/*
 * Shows a paged list of podcast home segments with a banner row pinned at the top. Pages come from
 * DashboardViewModel and banners come from cached content. loadData is the entry point from
 * resume, refresh, error retry and setCurrentFragment. It either fetches page 1 or reuses the rows
 * already held, and it separately loads or re-pins banners. fetchPodcasts filters each emitted
 * resource and passes non-empty results to handlePageData, which replaces or appends rows.
 * onLoadMore advances page and stops paging once the computed page count is passed.
 */
package unnamed

import android.content.Context
import noice.app.modules.dashboard.model.HomeBanner
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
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
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus

class PodcastFragment : PodcastAndTrendingFragmentBase(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var binding: PodcastFragmentBinding
    private lateinit var ctx: Context
    private lateinit var adapter: SegmentAdapter
    private var isCurrent: Boolean = false
    private var tracker: ImpressionTracker? = null

    /**
     * Changed directly and then followed by adapter.notifyDataSetChanged() in the cache and banner
     * paths, not only through adapter methods.
     */
    private val segments = arrayListOf<HomeSegment>()
    private val banners = arrayListOf<HomeBanner>()
    private var page: Int = 1
    private val pageSize: Int = 4
    /**
     * -1 means the total is unknown; onLoadMore only stops paging once a real count has arrived.
     */
    private var totalCount = -1

    private val viewModel by viewModels<DashboardViewModel>()

    override fun onRefresh() {
        // The loader is shown only when nothing is on screen, so a pull-to-refresh keeps existing
        // rows visible while reloading.
        loadData(
            forceRefresh = true,
            showLoader = segments.isEmpty() && banners.isEmpty()
        )
        EventBus.getDefault().post(EventMessage(null, 194))
    }


    private fun loadData(forceRefresh: Boolean = false, showLoader: Boolean = true) {
        // Skips all work when the fragment is not attached, since the steps below use binding and
        // viewLifecycleOwner.
        if (!isRemoving && !isDetached && isAdded) {
            isCurrent = false
            if (segments.isEmpty() || forceRefresh) {
                if (showLoader) showLoader()
                fetchPodcasts()
            } else {
                // Rows are already held and no refresh was forced, so no request is made: page is
                // bumped, the list redrawn and the loader hidden.
                page += 1
                adapter.notifyDataSetChanged()
                stopLoading()
            }
            // Banners load independently of segments; when banners are already held and no refresh
            // is forced, they are only re-pinned.
            if (banners.isEmpty() || forceRefresh) observeBanners()
            else addBannerSegment()
        }
    }

    private fun fetchPodcasts(isAppending: Boolean = false) {
        // A fresh load restarts at page 1, while appends keep the page that onLoadMore set.
        if (!isAppending) page = 1
        val input = hashMapOf<String, String>()
        input["page"] = "podcast"
        input["offset"] = page.toString()
        input["limit"] = pageSize.toString()
        // Captured at request time, so rows are tagged with the page they were requested for even
        // if onLoadMore changes page before a later emission.
        val activePage = page
        if (isDetached || isRemoving || !isAdded) return
        viewModel.fetchDashboardSection(input, "podcast").observe(viewLifecycleOwner) {
            // Ads are kept only for non-subscribers, other segments only with content or as MoEngage cards
            val contents = it?.data?.data?.filter { segment ->
                if (segment.viewOptions?.viewType == "ads") !segment.content.isNullOrEmpty()
                        && PrefUtils.getUserData()?.isSubscribed == false
                else !segment.content.isNullOrEmpty() || segment.viewOptions?.viewType == "moengage_cards"
            }
            // Written back so the status branches below see only the kept segments.
            it?.data?.data = contents
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    // LOADING emissions that already carry data are rendered too, so one request
                    // can render more than once.
                    if (!it.data?.data.isNullOrEmpty()) handlePageData(isAppending, activePage, it)
                }

                ResourceStatus.SUCCESS -> {
                    // An empty success with rows already shown is treated as the end of paging;
                    // with nothing shown, the error view appears.
                    if (!it.data?.data.isNullOrEmpty()) handlePageData(isAppending, activePage, it)
                    else if (segments.isNotEmpty()) {
                        stopLoading()
                        adapter.setLoadMoreEnabled(false)
                    } else showErrorView(it.message)
                    binding.swipeRefresh.isRefreshing = false
                }

                else -> {
                    showErrorMessage(it?.message)
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    private fun handlePageData(
        isAppending: Boolean,
        activePage: Int,
        resource: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // A missing meta count gives -1, which turns off the stop check in onLoadMore.
        totalCount = resource.data?.meta?.totalCount ?: -1
        resource.data?.data?.let { data ->
            if (isAppending) {
                // Appended rows are tagged with their page so a later cached reload of that page
                // can find and replace them.
                data.forEach { it.segmentPage = activePage }
                adapter.appendItems(data)
            } else {
                val items = arrayListOf<HomeSegment>()
                items.addAll(data)
                // Add banners as first item
                if (banners.isNotEmpty()) items.add(0, HomeSegment("banners", banners))
                items.forEach { it.segmentPage = activePage }
                // For cached data, rows of activePage are dropped and the new items are placed
                // first, followed by the rows from other pages; otherwise the adapter replaces
                // everything. Example: held rows [banner(1), A(1), B(1), C(2)] and new page-1 rows
                // A', B' give [banner, A', B', C].
                if (resource.wasCacheAvailable == true) {
                    segments.filter { it?.segmentPage == activePage }
                        .forEach { segments.remove(it) }
                    items.addAll(segments)
                    segments.clear()
                    segments.addAll(items)
                    adapter.notifyDataSetChanged()
                } else adapter.replaceItems(items)
            }
            // Card segments are filled in after every page render, because their content is loaded
            // separately.
            launchMoengageCards()
            stopLoading()
        }
    }

    private fun showLoader() = binding.errorView.showCustomLayout(R.layout.for_you_loader)

    private fun launchMoengageCards() {
        lifecycleScope.launch(Dispatchers.Main) {
            val cards =
                segments.filter { it?.viewOptions?.viewType == "moengage_cards" }
            cards.forEach {
                // The row position is looked up in segments so loadSegmentContent can address that
                // row.
                val index = segments.indexOf(it)
                // Only the first category is used; a null or empty list gives an empty string.
                val card = it.viewOptions?.moengageCategories?.firstOrNull() ?: String()
                AppUtils.loadSegmentContent(ctx, card, index, segments, adapter)
            }
        }
    }

    fun observeBanners() {
        viewModel.loadCachedContent(
            "podcast",
            "podcast_banner"
        ).observe(viewLifecycleOwner) {
            when (it?.status) {
                // Errors and empty results are ignored, which leaves any banners already shown in
                // place.
                ResourceStatus.LOADING, ResourceStatus.SUCCESS -> if (!it.data?.data.isNullOrEmpty()) handleBannerResult(
                    it
                )

                else -> {}
            }
        }
    }

    /**
     * Replaces the held banners and re-pins them; null or empty data instead deletes the cached
     * entry under "podcast_banner".
     */
    private fun handleBannerResult(resource: Resource<BaseModel<List<HomeBanner>>>): Unit =
        resource.data?.data.run {
            if (!isNullOrEmpty()) {
                banners.clear()
                banners.addAll(this!!)
                addBannerSegment()
            } else {
                CacheUtils.deleteCachedData("podcast_banner")
            }
        }

    private fun showErrorMessage(message: String?) {
        // When rows are already shown, a failure only hides the loader and keeps the rows visible.
        if (segments.isEmpty()) showErrorView(message)
        else stopLoading()
    }

    private fun stopLoading() {
        binding.errorView.hide()
    }

    private fun setupViews() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.podcastRecycler.layoutManager =
            CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        // The adapter outlives the view, so a recreated view reattaches it to the new RecyclerView
        // and keeps the held rows.
        if (!::adapter.isInitialized) {
            adapter = SegmentAdapter(
                binding.podcastRecycler, segments, this, "Podcast"
            )
        } else adapter.setupRecyclerView(binding.podcastRecycler)
        binding.podcastRecycler.adapter = adapter
        binding.errorView.setOnReturnClick {
            loadData()
        }
        tracker = ImpressionTracker(binding.podcastRecycler, segments, "Podcast").also {
            it.startTracking()
        }
    }

    private fun addBannerSegment() {
        // With no segments there is nothing to pin to; handlePageData adds the banner row itself
        // when the first page arrives.
        if (isDetached || isRemoving || segments.isEmpty()) return
        // The previous banner row is replaced rather than stacked under a new one.
        val previousBanners = segments.firstOrNull { it?.id == "banners" }
        if (previousBanners != null) segments.remove(previousBanners)
        val bannerSegment = HomeSegment("banners", banners)
        bannerSegment.segmentPage = 1
        segments.add(0, bannerSegment)
        adapter.notifyDataSetChanged()
    }

    private fun showErrorView(message: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(
            message,
            type = "Home_Podcast",
            errorName = message
        )
    }

    fun setCurrentFragment(isCurrentFragment: Boolean) {
        // isCurrent stays true until the next loadData, so a resume in between also forces a
        // reload with the loader.
        isCurrent = true
        if (isCurrentFragment) loadData(true, true)
    }

    fun resetScroll() {
        tracker?.clearImpressions()
        binding.podcastRecycler.scrollBy(1, 1)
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
        binding = PodcastFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Adapter resources are released with the view, while the adapter object itself is kept
        // for reuse in setupViews.
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.Main).launch {
            // Forces a reload when marked current or still on page 1, and shows the loader only if
            // current or empty; an inactive list that has paged further reuses its rows.
            loadData(isCurrent || page == 1, isCurrent || segments.isEmpty())
        }
        bundleOf("screen_name" to "Home_Podcast",
            "previousScreen" to "Home")
            .also {
                AnalyticsLogger.logEvent("screen_view", it)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onLoadMore(
        page: Int,
        totalItemsCount: Int,
        view: RecyclerView
    ) {
        this.page = page + 1
        // Example: totalCount 10 and pageSize 4 give ceil(2.5) = 3 pages. A request for page 3
        // still fetches, and page 4 disables load-more.
        if ((totalCount != -1) && (ceil(totalCount.toDouble() / pageSize).toInt() < this.page))
            adapter.setLoadMoreEnabled(false)
        else fetchPodcasts(true)
    }

    companion object
}
