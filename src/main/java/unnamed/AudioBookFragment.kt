/*
 * Shows a paged, pull-to-refresh list of audiobook segments with a banner row on top, fed by
 * DashboardViewModel. onResume calls loadContent, which either refetches page 1 or redraws what is
 * already held, and separately observes cached banners. fetchSegments requests a page and hands
 * non-empty results to handleSegmentsPage, which appends, replaces, or merges them into the list.
 * segments is handed to SegmentAdapter, and edits made to it here are followed by
 * notifyDataSetChanged. onLoadMore advances currentPage and turns paging off once the page count
 * derived from totalCount and limit is passed.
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.ceil
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.rest.Resource
import noice.app.utils.CacheUtils

class AudioBookFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: FragmentAudioBookBinding
    private lateinit var ctx: Context
    private lateinit var adapter: SegmentAdapter
    /**
     * When true, the next onResume forces a reload with the loader; loadContent clears it on every
     * call.
     */
    private var refreshPending = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    private val viewModel: DashboardViewModel by viewModels()
    private val segments = arrayListOf<HomeSegment>()
    private val banners = arrayListOf<HomeBanner>()
    /**
     * Sent as the "offset" parameter; onResume treats a value of 1 as needing a forced reload.
     */
    private var currentPage = 1

    /**
     * Segments requested per page; with totalCount this gives the last page number in onLoadMore.
     */
    private val limit = 4
    /**
     * -1 means the total is unknown, which turns off the last-page check in onLoadMore.
     */
    private var totalCount = -1

    companion object {
        fun newInstance(): AudioBookFragment {
            return AudioBookFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioBookBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        adapter.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Forces a fetch while still on page 1 and shows the loader only when nothing is loaded
        // yet.
        CoroutineScope(Dispatchers.Main).launch { loadContent(refreshPending || currentPage == 1, refreshPending || segments.isEmpty()) }

        val data = Bundle()
        data.putString("screen_name", "Home_Audiobook")
        data.putString("previousScreen", "Home")
        AnalyticsLogger.logEvent("screen_view", data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun observeBanners() {
        val banners =
            viewModel.loadCachedContent("audiobook", "noice_book_banner")
        // Banners arriving with LOADING are applied early, and fresh ones replace them on SUCCESS;
        // empty results are ignored, so the held banners stay.
        banners.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    if (!it.data?.data.isNullOrEmpty()) {
                        setBanners(it)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    if (!it.data?.data.isNullOrEmpty()) {
                        setBanners(it)
                    }
                }

                else -> {}
            }
        })
    }

    private fun fetchSegments(append: Boolean = false) {
        // A non-append fetch restarts from page 1.
        if (!append) {
            currentPage = 1
        }
        val params = hashMapOf<String, String>()
        params["page"] = "audiobook"
        params["offset"] = currentPage.toString()
        params["limit"] = limit.toString()
        // Captures the page for this request, because onLoadMore may change currentPage before the
        // response arrives.
        val targetPage = currentPage
        // Observation uses viewLifecycleOwner, so nothing is requested once the fragment is
        // leaving or not attached.
        if (isDetached || isRemoving || !isAdded) return
        viewModel.fetchDashboardSection(params, "noice_book").observe(viewLifecycleOwner, Observer {
            // Drop segments that have no content
            it?.data?.data = it?.data?.data?.filter {
                it.content.isNullOrEmpty().not()
            }
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    if (it.data?.data.isNullOrEmpty().not()) {
                        handleSegmentsPage(append, targetPage, it)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    if (it.data?.data.isNullOrEmpty().not()) { // Fetch using API SUCCESS
                        handleSegmentsPage(append, targetPage, it)
                    } else {
                        if (segments.isNotEmpty()) { /* If there is no more new segments hide error */
                            hideErrorView()
                            adapter.setLoadMoreEnabled(false)
                        } else {
                            showError(it.message)
                        }
                    }
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                else -> {
                    // On error or null status, the error view is shown only if there is nothing to
                    // display.
                    handleLoadError(it?.message)
                    binding.swipeRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    /**
     * A forced call or an empty list refetches page 1; otherwise the held segments are only
     * redrawn. Banners are observed again when forced or missing, and otherwise the held ones are
     * put back on top.
     */
    private fun loadContent(forced: Boolean = false, showLoader: Boolean = true) {
        refreshPending = false
        if (forced || segments.isEmpty()) {
            if (showLoader) showLoader()
            fetchSegments()
        } else {
            currentPage++
            adapter.notifyDataSetChanged()
            hideErrorView()
        }

        // Same attachment guard as fetchSegments, since banner observation also uses
        // viewLifecycleOwner.
        if (!isDetached && !isRemoving && isAdded) {
            if (forced || banners.isEmpty()) {
                observeBanners()
            } else {
                replaceBannerWithOldData()
            }
        }
    }

    /**
     * Replaces the held banners and moves the banner segment back to the top; an empty response
     * deletes the cached banner entry.
     */
    private fun setBanners(response: Resource<BaseModel<List<HomeBanner>>>) {
        if (!response.data?.data.isNullOrEmpty()) {
            this.banners.clear()
            this.banners.addAll(response.data?.data!!)
            replaceBannerWithOldData()
        } else {
            CacheUtils.deleteCachedData("noice_book_banner")
        }
    }

    private fun handleLoadError(message: String?) {
        if (segments.isEmpty()) {
            showError(message)
        } else {
            hideErrorView()
        }
    }

    private fun handleSegmentsPage(
        append: Boolean,
        requestedPage: Int,
        response: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // Missing meta resets totalCount to -1, so paging continues without a cap.
        totalCount = response.data?.meta?.totalCount ?: -1
        response.data?.data?.let { data ->
            if (append) { // pagination len data
                data.forEach {
                    // Each segment is tagged with its page so a later response for the same page
                    // can replace it.
                    it.segmentPage = requestedPage
                }
                adapter.appendItems(data)
            } else {
                // A copy keeps the banner insertion from changing the response list.
                val temp = ArrayList(data)

                if (banners.isNotEmpty()) {
                    temp.add(0, HomeSegment("banners", banners))
                }

                temp.forEach {
                    it.segmentPage = requestedPage
                }

                // For cached responses, segments already tagged with this page are removed and the
                // new ones are placed ahead of the rest. Example: held A, B (page 1) and C (page
                // 2) plus new page-1 A', B' gives A', B', C.
                if (response.wasCacheAvailable == true) {
                    // filter iterates over a copy, so removing from segments inside forEach does
                    // not disturb the iteration.
                    segments.filter { it.segmentPage == requestedPage }.forEach {
                        segments.remove(it)
                    }
                    temp.addAll(segments)
                    segments.clear()
                    segments.addAll(temp)
                    adapter.notifyDataSetChanged()
                } else {
                    // Without cache, the adapter gets exactly this page plus the banner.
                    adapter.replaceItems(temp)
                }
            }

            hideErrorView()
        }
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    private fun setupViews() {
        binding.toolbar.setTitle(getString(R.string.audio_book))
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.audioBookRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        // The adapter outlives the view, so on a recreated view it only rebinds to the new
        // RecyclerView and keeps the loaded segments.
        if (!this::adapter.isInitialized) {
            adapter =
                SegmentAdapter(binding.audioBookRecycler, segments, this, "Audiobook")
        } else {
            adapter.setupRecyclerView(binding.audioBookRecycler)
        }
        binding.audioBookRecycler.adapter = adapter
        binding.errorView.setOnReturnClick(::onRetryClick)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
    }

    private fun onRetryClick() {
        loadContent(true)
    }

    private fun onNavigationClick(view: View) {
        (ctx as AppCompatActivity).onBackPressed() // Fragment back press
    }

    // Puts the banner segment back at the top of the list
    private fun replaceBannerWithOldData() {
        // With no segments, the banner is inserted later by handleSegmentsPage instead.
        if (segments.isNotEmpty()) {
            segments
                .firstOrNull { it.id == "banners" }
                ?.let { segments.remove(it) }
            // Tagged as page 1 so a cached page-1 merge removes it together with the other page-1
            // segments.
            segments.add(0, HomeSegment("banners", banners).apply { segmentPage = 1 })
            adapter.notifyDataSetChanged()
        }
    }

    private fun showError(message: String?) {
        // Paging is turned off while the error is shown, and the app bar collapses so the error
        // view is visible.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(message, type = "Home_Audiobook", errorName = message)
        binding.appBar.setExpanded(false)
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    override fun onRefresh() {
        // The full loader appears only if nothing is on screen; otherwise the swipe spinner alone
        // shows progress.
        loadContent(true, segments.isEmpty() && banners.isEmpty())
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        currentPage = page + 1
        if (totalCount != -1) {
            // Example: totalCount 10 and limit 4 give ceil(2.5) = 3 pages, so a requested
            // currentPage of 4 turns paging off instead of fetching.
            val totalPages: Int = ceil(totalCount.toDouble() / limit).toInt()
            if (totalPages < currentPage) {
                adapter.setLoadMoreEnabled(false)
                return
            }
        }

        fetchSegments(true)
    }
}
