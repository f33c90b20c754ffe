/*
 * Shows the radio home screen as a paged list of segments, with a banner segment pinned at the
 * top, using data from DashboardViewModel. loadRadio starts the first load or a refresh; loadPage
 * and loadBanners observe results that may arrive first as LOADING with cached data and then as
 * SUCCESS. appendPageResult and updateBannerSegment change the segments list, which SegmentAdapter
 * also holds, so each change is followed by an adapter notify. onLoadMore moves page forward and
 * asks for more pages until the total count from the response metadata is used up.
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
import kotlin.math.ceil

class RadioFragment2 : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: FragmentRadio2Binding
    private lateinit var ctx: Context
    private lateinit var adapter: SegmentAdapter
    private val viewModel: DashboardViewModel by viewModels()

    /**
     * Sent as "offset". Reset to 1 by non-append loads and set to the listener's page plus one in
     * onLoadMore.
     */
    private var page: Int = 1
    private val pageSize = 4
    /**
     * -1 means the total is unknown, and then onLoadMore never stops paging on count.
     */
    private var totalCount = -1
    private var loadInProgress = false

    companion object {
        fun createFragment() = RadioFragment2()
    }

    /**
     * This same list is passed to SegmentAdapter in setupViews, so changes made here show only
     * after the adapter is notified.
     */
    private val segments = ArrayList<HomeSegment>()
    private val banners = ArrayList<HomeBanner>()

    private fun loadRadio(
        isRefreshTriggered: Boolean = false,
        showLoader: Boolean = true
    ) {
        loadInProgress=false
        // A refresh or an empty list fetches page 1; otherwise the held segments are redrawn
        // without a request.
        if (isRefreshTriggered || segments.isEmpty()) {
            if (showLoader) showLoader()
            loadPage()
        } else {
            page++
            adapter.notifyDataSetChanged()
            hideErrorView()
        }
        // Banners are fetched again on refresh or when none are held; otherwise the held ones are
        // put back at the top of segments.
        if (isRefreshTriggered || banners.isEmpty()) {
            loadBanners()
        } else {
            updateBannerSegment()
        }
    }



    private fun loadBanners() {
        if (isDetached || isRemoving || !isAdded) return

        // LOADING is accepted as well as SUCCESS, so cached banners can show before the network
        // result; empty results are ignored.
        viewModel.loadCachedContent("radio", "radio_banner").observe(viewLifecycleOwner) { resource ->
            if ((resource?.status == ResourceStatus.LOADING ||
                        resource?.status == ResourceStatus.SUCCESS) && resource.data?.data.isNullOrEmpty().not()) {
                storeBanners(resource)
            }
        }
    }

    private fun loadPage(isAppend: Boolean = false) {
        if (isDetached || isRemoving || !isAdded) return

        if (!isAppend) page = 1

        val postData: HashMap<String, String> = HashMap()
        postData["page"] = "radio"
        postData["offset"] = page.toString()
        postData["limit"] = pageSize.toString()
        // Captures the page at request time, because onLoadMore can change page before this
        // callback fires; the value tags the returned segments.
        val lastRequestedPage = page

        val viewModel: DashboardViewModel = viewModel
        viewModel.fetchDashboardSection(postData, "radio").observe(
            viewLifecycleOwner
        ) { resp: Resource<BaseModel<List<HomeSegment>>>? ->
            resp?.data?.data = resp?.data?.data?.filter { it.content.isNullOrEmpty().not() }
            // A LOADING result with data shows cached content early; a LOADING result without data
            // is ignored and leaves the refresh spinner running.
            if (resp?.status == ResourceStatus.LOADING && (resp.data?.data.isNullOrEmpty().not())) {
                appendPageResult(isAppend, lastRequestedPage, resp)
            } else if (resp?.status == ResourceStatus.SUCCESS) {
                if (resp.data?.data.isNullOrEmpty().not()) {
                    appendPageResult(isAppend, lastRequestedPage, resp)
                } else {
                    // An empty SUCCESS with content already shown only stops paging; with nothing
                    // shown, it shows the error view.
                    if (segments.isNotEmpty()) {
                        hideErrorView()
                        adapter.setLoadMoreEnabled(false)
                    } else {
                        showError(resp.message)
                    }
                }
                binding.swipeRefresh.isRefreshing = false
            } else {
                showErrorIfEmpty(resp?.message)
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }


    private fun appendPageResult(
        isAppend: Boolean,
        lastRequestedPage: Int,
        resource: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // A missing total count becomes -1.
        totalCount = if (resource.data?.meta?.totalCount == null) -1 else resource.data?.meta?.totalCount!!
        resource.data?.data?.let { newSegments ->
            if (isAppend) {
                newSegments.forEach { newSegment -> newSegment.segmentPage = lastRequestedPage }
                adapter.appendItems(newSegments)
            } else {
                // For a first-page load, the banner segment is put in front when banners are
                // known, and it gets the same page tag.
                val processedSegments = ArrayList(newSegments).apply {
                    if (banners.isNotEmpty()) {
                        add(0, HomeSegment("banners", banners))
                    }
                }
                processedSegments.forEach { newSegment -> newSegment.segmentPage = lastRequestedPage }

                // When a cached copy came first, this page is already in segments. Its entries are
                // removed and the fresh page goes in front of the rest. Example: tags [1,1,1,2]
                // plus a fresh page 1 of three segments give three new segments followed by the
                // page-2 segment.
                if (resource.wasCacheAvailable == true) {
                    // Remove outdated cached pages
                    segments.filter { it.segmentPage == lastRequestedPage }
                        .forEach { segments.remove(it) }

                    processedSegments.addAll(segments)
                    segments.clear()
                    segments.addAll(processedSegments)

                    adapter.notifyDataSetChanged()
                } else {
                    // Without a cached copy, the adapter's list is replaced outright.
                    adapter.replaceItems(processedSegments)
                }
            }
            hideErrorView()
        }
    }

    private fun storeBanners(resource: Resource<BaseModel<List<HomeBanner>>>) {
        val newBanners = resource.data?.data
        if (!newBanners.isNullOrEmpty()) {
            banners.clear()
            banners.addAll(newBanners)
            updateBannerSegment()
        } else {
            CacheUtils.deleteCachedData("radio_banner")
        }
    }

    private fun updateBannerSegment() {
        // With no segments yet, the banner segment is added later by appendPageResult, when page 1
        // arrives.
        if (segments.isEmpty()) return
        // Remove existing banner segment if present
        segments.find { it.id == "banners" }?.let { segments.remove(it) }
        HomeSegment("banners", banners).apply {
            this.segmentPage = 1
            segments.add(0, this)
        }
        adapter.notifyDataSetChanged()
    }



    private fun hideErrorView() {
        binding.errorView.hide()
    }

    private fun showErrorIfEmpty(message: String?) {
        if (segments.isEmpty()) {
            showError(message)
        } else {
            hideErrorView()
        }
    }

    private fun showError(message: String?) {
        // Paging is turned off while the error is shown. The app bar is collapsed so the error
        // view is visible.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(
            message,
            null,
            "Home_Radio",
            message
        )
        binding.appBar.setExpanded(false)
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    private fun setupViews() {
        binding.toolbar.title = getString(R.string.radio)
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.radioRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        // The adapter is kept in a field across view re-creation, so a later view reuses it and
        // only binds it to the new RecyclerView.
        if (!::adapter.isInitialized) {
            this.adapter = SegmentAdapter(
                binding.radioRecycler,
                segments,
                this,
                "Radio_New"
            )
        } else {
            this.adapter.setupRecyclerView(
                binding.radioRecycler
            )
        }
        binding.radioRecycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.errorView.setOnReturnClick { loadRadio() }
        binding.toolbar.setNavigationOnClickListener { (ctx as AppCompatActivity).onBackPressed() }
    }

    override fun onRefresh() {
        // The full loader appears only when there are neither segments nor banners; otherwise the
        // swipe spinner is the only sign of loading.
        loadRadio(isRefreshTriggered = true, showLoader = segments.isEmpty() && banners.isEmpty())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx=context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = FragmentRadio2Binding.inflate(
            layoutInflater, container, false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is released while the view still exists, since a new view binds to it again
        // in setupViews.
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Launching on the main dispatcher runs loadRadio after onResume returns, not inside it.
        CoroutineScope(Dispatchers.Main).launch {
            // While page is still 1, every resume reloads the first page; the loader appears only
            // if no segments are held yet.
            loadRadio(isRefreshTriggered = loadInProgress || page == 1, showLoader = loadInProgress || segments.isEmpty())
        }
        val bundle = Bundle().apply {
            putString("screen_name", "Home_Radio")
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
        // Example: a totalCount of 10 with pageSize 4 gives 3 pages, so paging stops once
        // this.page reaches 4. A count of -1 skips this check and loads again.
        val totalPages = ceil(totalCount.toDouble() / pageSize).toInt()
        if (totalCount != -1 && totalPages < this.page) {
            // All pages are loaded, stop requesting more
            adapter.setLoadMoreEnabled(false)
        } else {
            loadPage(true)
        }
    }
}
