/*
 * Shows a pull-to-refresh, paged list of audio series segments, with an optional banner row at the
 * top, fed by a dashboard view model that can return cached data before the network result.
 * Resume, refresh and retry all go through loadData, which chooses between a fresh fetch from page
 * 1 and reusing the current list. Load-more callbacks from the adapter advance the page until the
 * server's total count is used up. Every segment result passes through applyResult, which either
 * appends to the adapter or rebuilds the shared segments list handed to the adapter.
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
import unnamed.ResourceStatus.LOADING
import unnamed.ResourceStatus.SUCCESS
import kotlin.math.ceil

class AudioSeriesFragment3 : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var adapter: SegmentAdapter
    /**
     * Read in onResume to force a reload with a loader; loadData clears it on every call.
     */
    private var pendingLoad = false
    private val viewModel: DashboardViewModel by viewModels()
    private val segments: ArrayList<HomeSegment> = arrayListOf()
    private val banners = ArrayList<HomeBanner>()
    /**
     * One-based page number, sent to the server as the "offset" parameter.
     */
    private var page = 1
    private val pageSize: Int = 4
    /**
     * -1 means the total is not known yet, which lets onLoadMore keep requesting pages.
     */
    private var totalCount = -1

    private lateinit var binding: FragmentAudioSeriesBinding
    private lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    companion object {
        fun newInstance() = AudioSeriesFragment3()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentAudioSeriesBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is created in setupViews, so this assumes the view was set up before it is
        // destroyed.
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        CoroutineScope(Dispatchers.Main).launch {
            // On the first resume page is 1 and segments is empty, so this forces a fetch and
            // shows the loader.
            loadData(pendingLoad || page == 1, pendingLoad || segments.isEmpty())
        }
        val bundle = Bundle().apply {
            putString("screen_name", "Home_Audioseries")
            putString("previousScreen", "Home")
        }
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        // The last page is the total divided by pageSize, rounded up. With totalCount 10 and an
        // adapter page of 2, this.page is 3 and ceil(2.5) = 3, so page 3 loads. The next call
        // gives 4 > 3, so paging stops.
        if (totalCount == -1 || ceil(totalCount / pageSize.toDouble()) >= this.page.toDouble()) {
            loadSegments(true)
        } else {
            adapter.setLoadMoreEnabled(false)
        }
    }

    private fun loadBanners() {

        viewModel.loadCachedContent(
            "audioseries", "home_audio_series_banner"
        ).observe(viewLifecycleOwner) {
            when (it?.status) {
                LOADING, SUCCESS -> {
                    if (!it.data?.data.isNullOrEmpty()) {
                        setBanners(it)
                    }
                }

                else -> {}
            }
        }

    }

    private fun loadSegments(loadMore: Boolean = false) {

        // Any load that is not a load-more restarts from the first page.
        if (!loadMore) page = 1

        val params: HashMap<String, String> = HashMap()
        params["page"] = "audioseries"
        params["offset"] = page.toString()
        params["limit"] = pageSize.toString()


        // The page is captured now so that results, including late ones, are tagged with the page
        // that was requested, even if page changes before the observer fires.
        val requestPage: Int = page
        if (this@AudioSeriesFragment3.isDetached || this@AudioSeriesFragment3.isRemoving) return
        if (this@AudioSeriesFragment3.isAdded) {
            viewModel.fetchDashboardSection(
                params, "home_audio_series"
            ).observe(viewLifecycleOwner) {

                // Segments without content are not shown
                it?.data?.data =
                    it?.data?.data?.filterTo(ArrayList()) { data -> !data.content.isNullOrEmpty() }
                // LOADING can already carry cached segments, so they are shown right away. SUCCESS
                // may later replace them through the same path.
                when (it?.status) {
                    LOADING -> {
                        if (!it.data?.data.isNullOrEmpty()) {
                            applyResult(loadMore, requestPage, it)
                        }
                    }

                    SUCCESS -> {
                        if (!it.data?.data.isNullOrEmpty()) {
                            applyResult(loadMore, requestPage, it)
                        } else {
                            // An empty success after content is already shown means there are no
                            // more pages. With nothing shown, it is an error.
                            if (segments.isNotEmpty()) {
                                hideLoading()
                                adapter.setLoadMoreEnabled(false)
                            } else {
                                showError(it.message)
                            }
                        }
                        binding.swipeRefresh.isRefreshing = false
                    }

                    else -> {
                        // Any other status falls through to handleError, which keeps visible
                        // content and only shows the error view when the list is empty.
                        handleError(it?.message)
                        binding.swipeRefresh.isRefreshing = false
                    }
                }
            }
        }

    }

    private fun loadData(
        forced: Boolean = false, showLoader: Boolean = true
    ) {

        pendingLoad = false

        // When forced or empty, fetch page 1. Otherwise the existing list is redrawn and page is
        // advanced.
        if (forced || segments.isEmpty()) {
            if (showLoader) showLoader()
            loadSegments()
        } else {
            page++
            adapter.notifyDataSetChanged()
            hideLoading()
        }

        // Banners are refetched under the same condition. Otherwise the banners already held are
        // reinserted at the top.
        if (forced || banners.isEmpty())
            loadBanners()
        else insertBannerSegment()
    }

    private fun setBanners(
        resource: Resource<BaseModel<List<HomeBanner>>>
    ) {
        if (!resource.data?.data.isNullOrEmpty()) {
            banners.clear()
            banners.addAll(resource.data?.data!!)
            insertBannerSegment()
        } else {
            // An empty banner result clears its cache entry.
            CacheUtils.deleteCachedData("home_audio_series_banner")
        }

    }

    private fun applyResult(
        loadMore: Boolean,
        page: Int,
        dashboardResponse: Resource<BaseModel<List<HomeSegment>>>,
    ) {
        // A missing meta count resets totalCount to -1, which re-enables unlimited load-more.
        totalCount = dashboardResponse.data?.meta?.totalCount ?: -1
        (dashboardResponse.data?.data)?.let { data ->
            if (loadMore) {
                data.forEach { segment ->
                    segment.segmentPage = page
                }
                adapter.appendItems(data)
            } else {
                // The fresh page is rebuilt with the banner row first, and every entry is tagged
                // with this page.
                val list: ArrayList<HomeSegment> = ArrayList(data)
                if (banners.isNotEmpty()) {
                    list.add(0, HomeSegment("banners", banners))
                }
                list.forEach { segment -> segment.segmentPage = page }
                // When cached data was shown earlier, the old entries for the same page are
                // dropped and the others are kept after the new list. For example, a fresh page 1
                // replaces the cached page 1 entries and the old banner row, which is tagged page
                // 1, while page 2 entries stay.
                if (dashboardResponse.wasCacheAvailable == true) {
                    segments.filter { segment -> segment.segmentPage == page }.forEach { segment ->
                        segments.remove(
                            segment
                        )
                    }
                    list.addAll(segments)
                    segments.clear()
                    segments.addAll(list)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.replaceItems(list)
                }
            }

            hideLoading()
        }
    }

    private fun hideLoading() {
        binding.errorView.hide()
    }


    private fun setupViews() {
        with(binding) {
            toolbar.title = getString(R.string.audio_series)
            errorView.setBackToHomeVisibility(View.GONE)

            swipeRefresh.setOnRefreshListener(this@AudioSeriesFragment3)

            audioSeriesRecycler.apply {
                layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
            }

            // The fragment can outlive its view, so an existing adapter is only reattached to the
            // new RecyclerView.
            if (!this@AudioSeriesFragment3::adapter.isInitialized) {
                adapter = SegmentAdapter(
                    binding.audioSeriesRecycler, segments, this@AudioSeriesFragment3,
                    "Audioseries_New"
                )
            } else {
                adapter.setupRecyclerView(audioSeriesRecycler)
            }
            binding.audioSeriesRecycler.adapter = adapter

            // Retry runs a forced load with the loader shown.
            errorView.setOnReturnClick { loadData() }

            toolbar.setNavigationOnClickListener { (ctx as AppCompatActivity).onBackPressed() }
        }
    }

    private fun insertBannerSegment() {
        // Any existing "banners" entry is removed first, so at most one banner row sits at index
        // 0. Nothing happens while segments is empty, because applyResult adds the banners itself.
        if (isDetached || isRemoving) return
        if (segments.isNotEmpty()) {
            segments.find { it.id == "banners" }?.let { segment ->
                segments.remove(
                    segment
                )
            }
            (HomeSegment("banners", banners).apply {
                segmentPage = 1
            }).let { segments.add(0, it) }
            adapter.notifyDataSetChanged()
        }
    }

    private fun handleError(message: String?) {
        if (segments.isEmpty()) {
            showError(message)
        } else {
            hideLoading()
        }
    }

    private fun showError(message: String?) {
        // Paging is turned off while the error view is shown.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(
            message, null,
            "Home_Audioseries", message
        )
        binding.appBarLayout.setExpanded(false)
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    override fun onRefresh() {
        // The full-screen loader appears only when there is neither a segment nor a banner to
        // show.
        loadData(true, segments.isEmpty() && banners.isEmpty())
    }
}
