/*
 * Shows a paged list of audio-series home segments, with an optional banner row on top, inside a
 * swipe-to-refresh view. loadSegments asks the view model for one page of segments and filters it.
 * handleSegmentsResult then either appends that page or rebuilds the first page while keeping
 * later pages, and observeBanners separately loads banners and places them at index 0. The
 * segments list is shared by reference with SegmentAdapter and ImpressionTracker, so every
 * in-place change is followed by an adapter notification. onResume and onRefresh drive
 * refreshSegments, while the adapter's load-more callback advances page until totalCount shows no
 * pages remain.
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
import kotlin.math.ceil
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

class AudioSeriesFragment2 : AudioSeriesAndLiveFragmentBase(), LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    companion object

    private lateinit var binding: FragmentAudioSeriesBinding
    private lateinit var ctx: Context
    private lateinit var adapter: SegmentAdapter
    private var isLoading = false
    private var scrollListener: ImpressionTracker? = null
    /**
     * Backing list handed by reference to the adapter and the impression tracker; it is edited in
     * place, never reassigned.
     */
    private val segments = arrayListOf<HomeSegment>()
    private val banners = arrayListOf<HomeBanner>()
    private val viewModel: DashboardViewModel by viewModels()

    /**
     * One-based page number, sent as the "offset" parameter; totalCount stays -1 while unknown,
     * and then load-more is never cut off by count.
     */
    private var page = 1
    private val pageSize = 4
    private var totalCount = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    fun observeBanners() {
        // Both LOADING (cached) and SUCCESS emissions apply non-empty banners, so cached banners
        // can show before the network answers.
        viewModel.loadCachedContent("audioseries", "home_audio_series_banner").observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                ResourceStatus.LOADING, ResourceStatus.SUCCESS -> {
                    if (!resource.data?.data.isNullOrEmpty()) {
                        applyBanners(resource)
                    }
                }
                else -> {}
            }

        }
    }

    private fun applyBanners(response: Resource<BaseModel<List<HomeBanner>>>) {
        if (!response.data?.data.isNullOrEmpty()) {
            banners.clear()
            banners.addAll(response.data?.data!!)
            insertBannerSegment()
        } else {
            CacheUtils.deleteCachedData("home_audio_series_banner")
        }
    }

    fun loadSegments(loadMore: Boolean = false) {

        // Any call that is not a load-more restarts at the first page.
        if (!loadMore) page = 1

        val params = hashMapOf(
            "page" to "audioseries",
            "offset" to page.toString(),
            "limit" to pageSize.toString())
        // Captured so the observer tags results with the page that was requested, even if
        // onLoadMore changes page before the response arrives.
        val pageNo = page
        if (isDetached || isRemoving || !isAdded) return

        viewModel.fetchDashboardSection(params, "home_audio_series").observe(viewLifecycleOwner) { response ->

            // Ads only for non-subscribed users; empty segments only kept for MoEngage cards
            response?.data?.data = response?.data?.data?.filter {
                if (it.viewOptions?.viewType == "ads") {
                   !it.content.isNullOrEmpty() && PrefUtils.user?.isSubscribed == false
                } else {
                    !it.content.isNullOrEmpty() ||
                    it.viewOptions?.viewType == "moengage_cards"
                }
            }

            when (response?.status) {
                // A LOADING emission that carries data is treated as content to show now; a later
                // SUCCESS replaces it.
                ResourceStatus.LOADING -> {
                    if (!response.data?.data.isNullOrEmpty()) {
                        handleSegmentsResult(loadMore, pageNo, response)
                    }
                }
                ResourceStatus.SUCCESS -> {
                    if (!response.data?.data.isNullOrEmpty()) {
                        handleSegmentsResult(loadMore, pageNo, response)
                    } else {
                        // An empty success after content is already shown means no further pages,
                        // so load-more is switched off; with nothing on screen, the error view is
                        // shown instead.
                        if (segments.isNotEmpty()) {
                            hideLoader()
                            adapter.setLoadMoreEnabled(false)
                        } else {
                            showErrorState(response.message)
                        }
                    }
                    binding.swipeRefresh.isRefreshing = false
                }
                else -> {
                    showErrorOrRefresh(response?.message)
                    binding.swipeRefresh.isRefreshing = false
                }
            }

        }
    }

    private fun handleSegmentsResult(
        loadMore: Boolean, page: Int, response: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // A missing meta count resets totalCount to -1, which removes the page limit in
        // onLoadMore.
        totalCount = response.data?.meta?.totalCount ?: -1

        response.data?.data?.let { data ->
            if (loadMore) {
                data.forEach { it.segmentPage = page }
                adapter.appendItems(data)
            } else {
                val items = ArrayList(data)

                // The banner row is put back at index 0 because the rebuilt list would otherwise
                // lose it.
                if (banners.isNotEmpty()) {
                    items.add(0, HomeSegment("banners", banners))
                }
                items.forEach { it.segmentPage = page }

                // Example: segments holds [banners, A, B] tagged page 1 and [C, D] tagged page 2;
                // a new page-1 result [banners, A2, B2] drops the three page-1 entries and yields
                // [banners, A2, B2, C, D].
                if (response.wasCacheAvailable == true) {
                    // Replace the segments of this page, keep the other pages after them
                    val staleSegments = segments.filter { it?.segmentPage == page }
                    staleSegments.forEach { segments.remove(it) }

                    items.addAll(segments)
                    segments.clear()
                    segments.addAll(items)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.replaceItems(items)
                }

            }
            // Runs after every page result, so card rows added by this page get their content
            // loaded too.
            sendMoEngageCards()
            hideLoader()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioSeriesBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    private fun setupRecycler() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.audioSeriesRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)

        // The adapter outlives the view, because segments and adapter live on the fragment, so a
        // recreated view only reattaches it to the new RecyclerView.
        if (!::adapter.isInitialized) {
            adapter = SegmentAdapter(binding.audioSeriesRecycler, segments, this, "Audioseries")
        } else {
            adapter.setupRecyclerView(binding.audioSeriesRecycler)
        }

        binding.audioSeriesRecycler.adapter = adapter

        binding.errorView.setOnReturnClick { refreshSegments() }

        // The tracker is built over the same segments list the adapter shows.
        scrollListener = ImpressionTracker(
            binding.audioSeriesRecycler,
            segments,
            "Audioseries"
        ).apply { start() }
    }

    private fun insertBannerSegment() {
        // With no segments yet, nothing is inserted; handleSegmentsResult adds the banner row
        // itself once the first page arrives.
        if (isDetached || isRemoving || segments.isEmpty()) return
        // Any existing banner row is removed first so the list never holds two.
        segments.firstOrNull { it?.id == "banners" }?.also {
            segments.remove(it)
        }
        segments.add(0, HomeSegment("banners", banners).apply {
            // Tagged as page 1 so a cached page-1 rebuild in handleSegmentsResult removes it with
            // the other stale page-1 entries.
            segmentPage = 1
        })
        adapter.notifyDataSetChanged()
    }

    private fun showErrorOrRefresh(message: String?) {
        if (segments.isEmpty()) showErrorState(message) else hideLoader()
    }

    private fun showErrorState(message: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(
            message, type = "Home_Audioseries", errorName = message
        )
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    private fun hideLoader() {
        binding.errorView.hide()
    }

    /**
     * A forced call, or a call with nothing loaded, reloads from page 1; otherwise the already
     * loaded list is kept and only redrawn.
     */
    private fun refreshSegments(forced: Boolean = false, showLoader: Boolean = true) {
        if (isRemoving || isDetached || !isAdded) return
        isLoading = false

        if (forced || segments.isEmpty()) {
            if (showLoader) showLoader()
            loadSegments()
        } else {
            page++
            adapter.notifyDataSetChanged()
            hideLoader()
        }

        // Banners are fetched again when forced or when none are held; otherwise the held banners
        // are reinserted at the top.
        if (forced || banners.isEmpty()) {
            observeBanners()
        } else {
            insertBannerSegment()
        }
    }

    override fun onDestroyView() {
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Example: while page is still 1, resuming reloads the first page; after load-more has
        // moved page to 3, resuming keeps the list. The full loader appears only when the list is
        // empty.
        CoroutineScope(Dispatchers.Main).launch {
            refreshSegments(forced = isLoading || page == 1, showLoader = isLoading || segments.isEmpty())
        }

        val bundle = Bundle()
        bundle.putString("screen_name", "Home_Audioseries")
        bundle.putString("previousScreen", "Home")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page+1
        // Example: totalCount 10 with pageSize 4 gives ceil(2.5) = 3 pages, so page 3 is still
        // fetched and a request for page 4 disables load-more instead.
        if (totalCount != -1 && ceil(totalCount.toDouble() / pageSize).toInt() < this.page) {
            adapter.setLoadMoreEnabled(false)
        } else {
            loadSegments(true)
        }
    }

    private fun sendMoEngageCards() {
        lifecycleScope.launch(Dispatchers.Main) {
            val cards = segments.filter { it?.viewOptions?.viewType == "moengage_cards" }
            for (segment in cards) {
                // Each card's position is looked up in the current list, so it matches what the
                // adapter shows at this moment.
                val position = segments.indexOf(segment)
                val category = segment.viewOptions?.moengageCategories?.firstOrNull() ?: ""
                AppUtils.loadSegmentContent(ctx, category, position, segments, adapter)
            }
        }
    }

    fun resetScroll() {
        scrollListener?.reset()
        // The one-pixel scroll dispatches scroll events to the RecyclerView right after the
        // tracker is reset.
        binding.audioSeriesRecycler.scrollBy(1, 1)
    }

    override fun onRefresh() {
        // Pull-to-refresh always forces a reload; the full loader is used only when neither
        // segments nor banners are shown, since the swipe spinner covers the other case.
        refreshSegments(forced = true, showLoader = segments.isEmpty() && banners.isEmpty())
        EventBus.getDefault().post(EventMessage(null, 194))
    }
}
