/*
 * Shows the live-stream home screen: a list of content segments loaded page by page, a banner
 * segment pinned on top, filter chips, swipe-to-refresh and a button to create a room.
 * loadSegments asks the filter view model for filters, and each filter event collected in
 * observeFilterEvents calls fetchPage. fetchPage observes the dashboard section and hands the
 * result to handleSegments. Banners arrive separately through observeBanners and are merged into
 * the same segments list that is passed to SegmentAdapter. The page counter and totalCount are
 * shared by fetchPage and onLoadMore, and together they decide when loading more stops.
 */
package unnamed

import android.content.Context
import noice.app.modules.dashboard.model.HomeBanner
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.manager.SupportRequestManagerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity
import noice.app.rest.Resource
import noice.app.model.generics.BaseModel
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import noice.app.utils.filter.FilterViewModel
import noice.app.utils.filter.PageFilter
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils.unwrapContextBase as unwrap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Receives load-more callbacks from the segment adapter and pull-to-refresh callbacks from the
 * swipe layout.
 */
class LiveHomeFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var adapter: SegmentAdapter
    private lateinit var binding: FragmentLiveHomeBinding
    private lateinit var ctx: Context

    /**
     * Holds the next page number to request. fetchPage resets it to 1 for a fresh load, and
     * onLoadMore sets it ahead of each further request.
     */
    private var page = 1
    private val dashboardViewModel by viewModels<DashboardViewModel>()
    private val pageSize = 4
    private val segments = ArrayList<HomeSegment>()
    private val banners = ArrayList<HomeBanner>()
    /**
     * Holds -1 while the total is unknown, which never stops load-more. showEmptyView sets it to
     * 0, which stops load-more on the next request.
     */
    private var totalCount = -1
    /**
     * Stays null while no filter is chosen, and fetchPage then sends no filter parameters.
     */
    private var pageFilter: PageFilter? = null
    private val filterViewModel by viewModels<FilterViewModel>()
    private var isRefreshing = false
    /**
     * Records the last fade direction, so an animation starts only when the title crosses the
     * threshold and not on every scroll callback.
     */
    private var isTitleVisible = false

    companion object

    /**
     * A forced or first load reloads from page 1 through the filter events. Otherwise the current
     * items are only redrawn. Banners are loaded again when forced or missing; otherwise the
     * banner segment is only rebuilt.
     */
    private fun loadSegments(forced: Boolean = false, showLoader: Boolean = true) {
        isRefreshing = false
        updateFabVisibility()
        if (forced || segments.isEmpty()) {
            if (showLoader) {
                setLoaderLayoutId()
            }
            resetFilter()
        } else {
            page++
            adapter.notifyDataSetChanged()
            updateLoadingState()
        }
        // Banner observing needs viewLifecycleOwner, so it runs only while the fragment is
        // attached and not being removed.
        if (isDetached.not() && isRemoving.not() && isAdded) {
            if (forced || banners.isEmpty()) {
                observeBanners()
            } else {
                updateBannerSegment()
            }
        }
    }

    /**
     * Non-empty data replaces the banner list. Empty data clears the banners and also deletes the
     * cached banner entry, so a stale cache is not shown again.
     */
    private fun handleBanners(res: Resource<BaseModel<List<HomeBanner>>>) {
        val bannerList = res.data?.data
        if (bannerList.isNullOrEmpty().not()) {
            banners.clear()
            bannerList?.let { banners.addAll(it) }
            updateBannerSegment()
        } else {
            banners.clear()
            updateBannerSegment()
            CacheUtils.deleteCachedData(
                "noice_live_banner"
            )
        }
    }

    /**
     * The error view is shown only when nothing has loaded yet. With content already on screen, a
     * failed page only hides the loader.
     */
    private fun handleError(message: String?) {
        if (segments.isEmpty()) {
            showErrorView(message)
        } else {
            updateLoadingState()
        }
    }

    /**
     * Tags every segment with the page it came from so a later refresh can find and replace it.
     * Load-more appends the new segments. A first-page load puts the banner segment in front.
     */
    private fun handleSegments(loadMore: Boolean, page: Int, res: Resource<BaseModel<List<HomeSegment>>>) {
        totalCount = res.data?.meta?.totalCount?.toInt() ?: -1
        val segmentList = res.data?.data as? List<HomeSegment>
        segmentList?.let {
            if (loadMore) {
                segmentList.forEach { it.segmentPage = page }
                adapter.appendItems(segmentList)
                updateLoadingState()
            } else {
                val combinedList = ArrayList(segmentList)
                if (banners.isNotEmpty()) {
                    combinedList.add(
                        0, HomeSegment(
                            "banners", banners
                        )
                    )
                }
                combinedList.forEach { it.segmentPage = page }
                // When cached data was shown first, segments already shown for this page are
                // dropped and the fresh ones are put ahead of the rest. For example, cached page 1
                // holding banners, A and B plus page 2 holding C, refreshed with A' and B',
                // becomes banners, A', B', C.
                if (res.wasCacheAvailable == true) {
                    val removeFreshSegments =
                        segments.filter { it?.segmentPage == page }
                    removeFreshSegments.forEach {
                        segments.remove(it)
                    }
                    combinedList.addAll(segments)
                    segments.clear()
                    segments.addAll(combinedList)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.replaceItems(combinedList)
                }
                // After a full replace, the loader is hidden with a delay rather than at once.
                updateLoadingState(true)
            }
            showPromptIfNeeded()
        }
    }

    private fun updateTitleVisibility(verticalOffsetPercentage: Float) {
        // The title fades in once the app bar is at least 60% collapsed and fades out below that.
        if (verticalOffsetPercentage >= 0.6f) {
            if (!isTitleVisible) {
                fadeView(binding.title, View.VISIBLE)
                isTitleVisible = true
            }
        } else {
            if (isTitleVisible) {
                fadeView(binding.title, View.INVISIBLE)
                isTitleVisible = false
            }
        }
    }


    private fun setupViews() {
        binding.filterRecycler.apply {
            addItemDecoration(
                GridSpacingDecoration(
                    edgeSpacing = context?.resources?.getDimensionPixelSize(R.dimen.dp8)
                )
            )
            adapter = PageFilterAdapter<Any>(filterViewModel, R.layout.item_page_filter)
        }
        // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0) and is
        // disabled when it is fully collapsed.
        binding.appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout != null &&
                abs(verticalOffset) == appBarLayout.totalScrollRange
            ) {
                binding.swipeRefreshLayout.isEnabled = false
            } else {
                binding.swipeRefreshLayout.isEnabled = verticalOffset == 0
            }

            // Show/hide title based on scroll offset
            updateTitleVisibility(
                ((abs(verticalOffset).toFloat() / (appBarLayout?.totalScrollRange
                    ?: 1).toFloat()))
            )

            // The condition holds only at offset 0, so the button is extended when the bar is
            // fully expanded and shrunk as soon as it scrolls.
            if (appBarLayout.totalScrollRange - abs(verticalOffset) == appBarLayout.totalScrollRange) {
                binding.fabCreateRoom.extend()
            } else {
                binding.fabCreateRoom.shrink()
            }
        }

        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.liveRecycler.apply {
            layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        }
        // The adapter is kept as a field and outlives the view, so a recreated view only attaches
        // the existing adapter to the new recycler.
        if (::adapter.isInitialized.not()) {
            adapter = SegmentAdapter(
                recyclerView = binding.liveRecycler, segments = segments,
                loadMoreListener = this,
                source = "LiveHome"
            )
        } else {
            adapter.setupRecyclerView(binding.liveRecycler)
        }
        binding.liveRecycler.adapter = adapter

        binding.errorView.setOnReturnClick {
            loadSegments(true)
        }
        binding.fabCreateRoom.setOnClickListener {
            // A user who is already streaming gets an event posted instead. A logged-out user gets
            // the login prompt. Only a logged-in user who is not streaming opens the create-room
            // screen.
            when {
                LiveStreamChecker.isStreaming() -> {
                    EventBus.getDefault()
                        .post(EventMessage(null, 199))
                }

                PrefUtils.isLoggedIn().not() -> {
                    LoginPromptDialog.show((ctx.unwrap() as AppCompatActivity).supportFragmentManager)
                }

                else -> {
                    AnalyticsLogger.logSessionEvent("create_room_clicked")
                    val intent = Intent(
                        requireActivity(),
                        CreateRoomPlusActivity::class.java
                    )
                    intent.putExtra("SOURCE_SCREEN", "Live_Home_Page")
                    startActivity(intent)
                    AnalyticsLogger.logEvent("screen_view", Bundle().apply {
                        putString("screen_name", "Live_CreateRoom_Page")
                        putString("previousScreen", "Live_Home_Page")
                    })
                }
            }

        }
    }

    /**
     * Does nothing until segments exist. It drops any old banner segment and puts a fresh one at
     * index 0 tagged as page 1, so a refreshed page 1 in handleSegments replaces it too.
     */
    private fun updateBannerSegment() {
        if (segments.isNotEmpty()) {
            segments.find {
                // The list is shared with the adapter, whose load-more footer is a null entry.
                it?.id == "banners"
            }?.let {
                segments.remove(it)
            }
            if (banners.isNotEmpty()) {
                segments.add(
                    0,
                    HomeSegment(
                        "banners", banners
                    ).apply {
                        segmentPage = 1
                    })
            }
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Turns off load-more and hides the create-room button while the error is shown.
     */
    private fun showErrorView(errMsg: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.fabCreateRoom.hide()
        binding.errorView.handleError(
            errMsg, type = "Home_Live",
            errorName = errMsg
        )
    }

    @Synchronized
    fun showPromptIfNeeded() {
        if (PrefUtils.isPromptShown()) {
            if (!PrefUtils.isLoggedIn()) {
                LoginPromptDialog.show((ctx.unwrap() as AppCompatActivity).supportFragmentManager)
            }
            return
        }
        PrefUtils.setPromptShown(true)
        binding.liveRecycler.doOnPreDraw {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(TimeUnit.SECONDS.toMillis(1))
                // When the screen is no longer resumed or the child-fragment check fails, the flag
                // is cleared again so a later call can retry the tooltips.
                if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED || !childFragmentManager.isAnyFragmentNotExcludedInStack(
                        listOf(SupportRequestManagerFragment::class.java.name)
                    )
                ) {
                    PrefUtils.setPromptShown(false)
                    return@launch
                }

                LiveRoomHelper.showLiveHomeTooltips(
                    requireContext(),
                    binding.tooltipAnchor,
                    binding.filterRecycler,
                    onComplete = {
                        if (!PrefUtils.isLoggedIn()) {
                            LoginPromptDialog.show((ctx.unwrap() as AppCompatActivity).supportFragmentManager)
                        }
                    }
                )
            }
        }
    }


    /**
     * Only alpha is animated. fillAfter keeps the final alpha, and the view's visibility property
     * is never changed; the argument only picks the direction.
     */
    fun fadeView(v: View, visibility: Int) {
        (if (visibility == View.VISIBLE) AlphaAnimation(0f, 1.0f) else AlphaAnimation(
            1.0f,
            0f
        )).apply {
            // The fade lasts 600 ms.
            this.duration = 600
            this.fillAfter = true
            v.startAnimation(this)
        }
    }

    fun updateFabVisibility() {
        // The button shows only when the current user's flag is exactly true. A missing user or
        // missing metadata hides it.
        binding.fabCreateRoom.setVisibleOrGone(
            PrefUtils.currentUser?.meta?.live?.canCreateLiveRoom == true
        )

    }

    fun resetFilter() {
        // The loaded filters come back as FilterViewModel events, and each event handled in
        // observeFilterEvents triggers fetchPage.
        filterViewModel.loadFilters("livestream")
    }

    fun observeBanners() {
        dashboardViewModel.loadCachedContent(
            "livestream",
            "noice_live_banner"
        ).observe(viewLifecycleOwner) { res ->
            res ?: return@observe
            val isEmptyData = (res.data?.data as? List<*>).isNullOrEmpty()
            when (res.status) {
                ResourceStatus.LOADING -> {
                    // A LOADING result with data is shown early. An empty LOADING result is
                    // ignored, so it cannot clear banners already on screen.
                    if (isEmptyData.not()) {
                        handleBanners(res)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    // On SUCCESS the fresh banners replace the shown ones; an empty result clears
                    // the banners and their cached entry.
                    handleBanners(res)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Only a non-load-more call resets the page to 1. The offset parameter carries the page
     * number, not an item index, so page 3 with limit 4 sends offset 3.
     */
    fun fetchPage(loadMore: Boolean = false) {
        if (!loadMore) {
            page = 1
        }
        val params = HashMap<String, String>()
        params["page"] = "livestream"
        params["offset"] = page.toString()
        params["limit"] = pageSize.toString()
        pageFilter?.let {
            params["filter-criteria"] = it.criteria ?: ""
            params["filter-id"] = it.id ?: ""
        }
        // Captured now so the page tag matches this request even if onLoadMore changes page before
        // the response arrives.
        val currentApiPage = page
        if (isDetached.not() && isRemoving.not() && isAdded) {
            dashboardViewModel.fetchDashboardSection(
                params,
                "noice_live${pageFilter?.id ?: ""}"
            ).observe(
                viewLifecycleOwner
            ) { res ->
                res?.data?.data = (res?.data?.data as? List<HomeSegment>)?.filter {
                    // Segments with empty content are filtered out before the status check. A page
                    // made only of empty segments is therefore treated as empty.
                    it.content.isNullOrEmpty().not()
                }
                when (res?.status) {
                    ResourceStatus.LOADING -> {
                    }

                    ResourceStatus.SUCCESS -> {
                        val isEmptyData =
                            (res.data?.data as? List<HomeSegment>).isNullOrEmpty()
                        if (isEmptyData.not()) {
                            handleSegments(loadMore, currentApiPage, res)
                        } else {
                            // An empty first load shows the empty view. An empty load-more keeps
                            // the shown items and only stops further loading.
                            if (segments.isEmpty()) {
                                updateLoadingState()
                                adapter.setLoadMoreEnabled(false)
                                showEmptyView()
                            } else {
                                if (loadMore.not()) {
                                    showEmptyView()
                                }
                                updateLoadingState()
                                adapter.setLoadMoreEnabled(false)
                            }

                        }
                        // The refresh spinner is stopped on both success and error, but not while
                        // loading.
                        binding.swipeRefreshLayout.isRefreshing = false
                    }

                    else -> {
                        handleError(res?.message)
                        binding.swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        }
    }

    private fun showEmptyView() {
        // A totalCount of 0 makes the next onLoadMore turn off loading, because ceil(0/4) = 0 is
        // less than any page.
        totalCount = 0
        adapter.clearItems()
        binding.emptyView.setVisibleOrGone(true)
    }


    fun handleBack() {
        // Closes child screens first and only goes back to the home tab when there are none.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            (ctx as HomeActivity).selectHomeTabWithDefaults()
        }
    }

    override fun onRefresh() {
        // The loader layout depends on whether filter chips exist. A full loader is shown only
        // when neither segments nor banners are on screen.
        setLoaderLayoutId(
            if (isAdapterEmpty()) R.layout.for_you_loader else R.layout.for_you_loader_without_filter
        )
        loadSegments(true, segments.isEmpty() && banners.isEmpty())
        EventBus.getDefault().post(EventMessage(null, 194))
    }

    fun updateLoadingState(withDelay: Boolean = false) {
        if (withDelay) {
            // The 500 ms delay lets the replaced list settle before the loader overlay is hidden.
            this@LiveHomeFragment.postDelayedCallback(500) {
                binding.errorView.hide()
            }
        } else {
            binding.errorView.hide()
        }
        updateFabVisibility()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is kept for the fragment-manager lookups and the HomeActivity cast used
        // elsewhere.
        this.ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLiveHomeBinding.inflate(layoutInflater, container, false)
        binding.filterViewModel = filterViewModel
        // The layout binding calls back into this fragment as its handler.
        binding.handler = this
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is released here before the view goes away.
        adapter.release()
        binding.errorView.hide()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateFabVisibility()
        // A reload is forced when refreshing, when still on page 1, or when there are no filter
        // chips. The full loader shows only when refreshing or when no segments exist.
        CoroutineScope(Dispatchers.Main).launch {
            loadSegments(
                isRefreshing || page == 1 || isAdapterEmpty() == true,
                isRefreshing || segments.isEmpty()
            )
        }
        AnalyticsLogger.logEvent("screen_view", Bundle().apply {
            putString("screen_name", "Live_Home_Page")
            putString("previousScreen", "Home")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeFilterEvents()
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // totalCount 10 with page size 4 gives ceil(2.5) = 3 pages. Once this.page passes 3,
        // load-more is turned off and no request is sent.
        this.page = page + 1
        if (totalCount != -1 && ceil(
                totalCount / pageSize.toDouble()
            ).toInt() < this.page
        ) {
            adapter.setLoadMoreEnabled(false)
        } else {
            fetchPage(true)
        }
    }

    /**
     * Counts filter chips, not segments, so this is true whenever the filter list is empty.
     */
    private fun isAdapterEmpty() = (binding.filterRecycler.adapter?.itemCount ?: 0) <= 0


    /**
     * Collects only while the view is at least started. Each handled event resets to page 1
     * through fetchPage() and hides the empty view.
     */
    fun observeFilterEvents() = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
        filterViewModel.events.collect {
            when (it) {
                is FilterViewModel.Event.Default -> {
                    binding.filterRecycler.visibility = View.VISIBLE
                    pageFilter = it.filter
                    binding.emptyView.setVisibleOrGone(false)
                    fetchPage()
                }

                // With no filters, the chip row is hidden and the unfiltered section is fetched.
                FilterViewModel.Event.EmptyEvent -> {
                    pageFilter = null
                    binding.emptyView.setVisibleOrGone(false)
                    binding.filterRecycler.visibility = View.GONE
                    fetchPage()
                }

                is FilterViewModel.Event.Selected -> {
                    pageFilter = it.filter
                    binding.filterRecycler.visibility = View.VISIBLE
                    binding.emptyView.setVisibleOrGone(false)
                    fetchPage()
                    // A chosen filter switches the loader to the layout without the filter row.
                    setLoaderLayoutId(R.layout.for_you_loader_without_filter)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Swaps the error view's content for a loader layout, which is the full loader unless another
     * layout is given.
     */
    private fun setLoaderLayoutId(@LayoutRes layoutId: Int = R.layout.for_you_loader) {
        binding.errorView.replaceCustomLayout(layoutId)
        updateFabVisibility()
    }


}
