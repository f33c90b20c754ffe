/*
 * Shows the personalised "buat_kamu" home feed as a vertically scrolling, paged list of home
 * segments. Segments come from DashboardViewModel, with the experiment variants attached to the
 * request. They are then filtered for the current user and merged into one shared `segments` list.
 * That same list instance is held by SegmentAdapter and ImpressionTracker, so in-place changes
 * show up in both without copying. A banner segment is kept at index 0, and a download tile is
 * added to quick-pick segments. Loading starts in onViewCreated and is repeated by
 * swipe-to-refresh, login changes, retry and load-more callbacks. setupRecycler must run before
 * any refresh, because the lateinit adapter is used throughout.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.Variant
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.Route
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForYouFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var binding: FragmentForYouBinding
    private lateinit var ctx: Context

    private lateinit var adapter: SegmentAdapter
    /**
     * The 1-based page number sent as the request offset. loadSegments resets it to 1 unless it is
     * loading more, and onLoadMore sets it to the listener's page plus one.
     */
    private var page: Int = 1
    /**
     * Sent as the request limit and also used in onLoadMore to work out the last page from
     * totalCount.
     */
    private val pageSize: Int = 4
    /**
     * Elements are nullable. The list is never reassigned, only mutated, so the adapter and
     * impression tracker that received it keep seeing the current contents.
     */
    private var segments = ArrayList<HomeSegment?>()
    private var banners = ArrayList<HomeBanner>()
    private var reviewDialog: ReviewDialog? = null


    /**
     * A value of -1 means the total is unknown. It is set only from a non-empty SUCCESS response,
     * and while it is -1 onLoadMore never stops paging on its own.
     */
    private var totalCount = -1
    private var trendingVariant: Variant? = null
    private var episodeBaruVariant: Variant? = null

    private var dadVsPdskVariant: Variant? = null
    private var lanjutDengerinVariant: Variant? = null

    private var notificationPermissions: NotificationPermissionHelper? = null

    /**
     * Filled by loadDownloads on the IO dispatcher. Nothing waits for that load, so the segment
     * filter and addDownloadItem may still see null when the first response arrives.
     */
    private var downloadContent: Content? = null

    private val permissionRequests: ArrayList<String> = arrayListOf(Manifest.permission.POST_NOTIFICATIONS)

    private val viewModel: DashboardViewModel by viewModels()

    private var impressionTracker: ImpressionTracker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's layoutInflater property; the inflater parameter is not
        // used.
        binding = FragmentForYouBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * The dialog is dismissed with state loss allowed, so dismissing after onSaveInstanceState
     * does not throw. The adapter is released before the view is torn down.
     */
    override fun onDestroyView() {
        reviewDialog?.let {
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
                reviewDialog = null
            }
        }
        adapter.release()
        super.onDestroyView()
    }

    /**
     * Runs on the main thread. The forced reload with loader is postponed by withResumed until the
     * fragment is at least RESUMED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        lifecycleScope.launch {
            withResumed {
                refresh(true, true)
            }
        }
    }

    /**
     * Logs a screen_view event every time the fragment reaches STARTED, not only on first
     * creation.
     */
    override fun onStart() {
        super.onStart()
        val bundle = Bundle()
        bundle.putString("screen_name", "Home_ForYou")
        bundle.putString("previousScreen", "Home")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Variants are read before any load, because loadSegments sends their values. The second
        // argument is the variant used when none is assigned.
        trendingVariant = ExperimentUtils.getVariant("trending-episodes", "a")
        episodeBaruVariant = ExperimentUtils.getVariant("episode-baru", "a")
        dadVsPdskVariant = ExperimentUtils.getVariant("dad-vs-pdsk", "b")
        lanjutDengerinVariant = ExperimentUtils.getVariant("lanjut-dengerin", "b")

        // Built before setupRecycler, because a newly created SegmentAdapter receives this helper.
        notificationPermissions = NotificationPermissionHelper(
            this,
            permissionRequests,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )

        showLoader()


        // setupRecycler must come first because refresh and loadSegments use the adapter.
        // loadDownloads is started here but not awaited.
        setupRecycler()
        loadDownloads()
        // On first creation, page is 1 and segments is empty, so this is a forced load with
        // loader. If the fragment instance survived a view rebuild with page 3 and filled
        // segments, it is not forced: the list is redrawn and page becomes 4.
        refresh(page == 1, segments.isEmpty())
        setupAds()
        sendNotificationStatus()
    }

    /**
     * Does nothing when both native ad unit IDs are missing or empty. Ads are loaded only for a
     * known user whose isSubscribed is false; a null user loads nothing.
     */
    private fun setupAds() {
        val unitID = PrefUtils.appCDNConfig?.nativeAdsConfig?.nativeAdUnitId
        if (unitID.isNullOrEmpty() && PrefUtils.appCDNConfig?.nativeAdsConfig?.customNativeAdUnitId.isNullOrEmpty()) {
            return
        }
        val user = PrefUtils.user
        if (user?.isSubscribed == false) NativeAdManager.loadAds(null, null, null)
    }

    /**
     * Reports the POST_NOTIFICATIONS grant as the user property "notification OS" with the value
     * "on" or "off".
     */
    fun sendNotificationStatus() {
        val isPermissionGranted =
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        val isNotificationEnabled = if (isPermissionGranted) "on" else "off"
        AnalyticsEvents.setUserProperty(ctx, "notification OS", isNotificationEnabled)
    }

    private fun setupRecycler() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.forYouRecycler.layoutManager = CustomLLManager(ctx, LinearLayoutManager.VERTICAL, false)
        // When the view is recreated but the fragment instance survives, the existing adapter and
        // its items are kept and only re-bound to the new RecyclerView.
        if (!this::adapter.isInitialized) this.adapter = SegmentAdapter(
            binding.forYouRecycler,
            segments,
            this,
            "ForYou_Page",
            notificationPermissions
        ) else {
            adapter.setupRecyclerView(binding.forYouRecycler)
        }
        binding.forYouRecycler.itemAnimator = null
        binding.forYouRecycler.setHasFixedSize(true)
        binding.forYouRecycler.adapter = adapter

        // Retry from the error view forces a reload from page 1, with the loader shown by default.
        binding.errorView.setOnReturnClick {
            refresh(true)
        }

        // A new tracker is created for each view. It shares the segments list, so it sees items
        // added later.
        impressionTracker = ImpressionTracker(binding.forYouRecycler, segments, "ForYou_Page")
        impressionTracker?.start()

        // Only on API 33 and above, and only when preferences allow prompting. A null helper gives
        // null rather than false, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && PrefUtils.shouldPromptNotifications()) {
            if (notificationPermissions?.isGranted() == false) notificationPermissions?.requestPermission()
        }
    }

    /**
     * If forced or empty, it reloads from page 1; loadSegments is called with fromStart false,
     * which resets page. Otherwise it keeps the current list, bumps page and only redraws. Banners
     * are refetched when forced or absent, and otherwise re-inserted from memory. The review check
     * runs on every call.
     */
    private fun refresh(forced: Boolean = false, showLoader: Boolean = true) {
        if (forced || segments.isEmpty()) {
            if (showLoader) showLoader()
            loadSegments()
        } else {
            page += 1
            adapter.notifyDataSetChanged()
            stopShimmer()
        }

        if (forced || banners.isEmpty()) loadHomeBanners()
        else insertBannerSegment()

        if (PrefUtils.isReviewEnabled() && !PrefUtils.hasReviewed()) {
            maybeRequestReview()
        }
    }

    /**
     * If segments is still empty, it returns, so banners that arrive before the feed are not shown
     * alone; launchApplyResult adds them later. Only the first existing "banners" segment is
     * removed. segmentPage 1 lets a cached page-1 reload remove this segment along with the rest
     * of page 1.
     */
    private fun insertBannerSegment() {
        if (segments.isEmpty()) {
            return
        }

        segments.firstOrNull { it?.id == "banners" }?.let { segments.remove(it) }
        val bannerSegment = HomeSegment("banners", banners)
        bannerSegment.segmentPage = 1
        segments.add(0, bannerSegment)
        adapter.notifyDataSetChanged()
    }

    /**
     * Each call observes loadDashboard and stores the reviewed flag. The dialog is shown, not
     * cancelable, only when reviewApp is true and reviewed is explicitly false. Inside
     * withResumed, a dialog that is already added is left alone; an instance that is not added is
     * replaced.
     */
    private fun maybeRequestReview() {
        if (!isDetached && !isRemoving && isAdded && !ClassResolver.isReviewBlocked()) {
            viewModel.loadDashboard()
                .observe(viewLifecycleOwner) {
                    if (it?.status == ResourceStatus.SUCCESS) {
                        val data = it.data as? ReviewApp
                        val isReviewed = data?.reviewed ?: false
                        PrefUtils.setReviewed(isReviewed)
                        if (data?.reviewApp == true && data.reviewed == false) {
                            lifecycleScope.launch {
                                withResumed {
                                    if (reviewDialog != null && reviewDialog?.isAdded != false) {
                                        return@withResumed
                                    }

                                    reviewDialog = ReviewDialog()
                                    reviewDialog?.isCancelable = false
                                    reviewDialog?.show(childFragmentManager, "review_dialog")
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * The full-screen error appears only when nothing is shown yet. Otherwise the loader is hidden
     * and the current content stays.
     */
    private fun onLoadFailed(error: String?) {
        if (segments.isEmpty()) {
            showError(error)
        } else {
            stopShimmer()
        }
    }

    /**
     * fromStart is true only when called from onLoadMore. Then page keeps the value onLoadMore
     * set; every other call resets page to 1.
     */
    private fun loadSegments(fromStart: Boolean = false) {
        if (isDetached || isRemoving || !isAdded) return
        if (!fromStart) page = 1
        // Captured so that results are tagged with the page that was requested, even if page
        // changes before the observer fires.
        val mPage = page
        val map = hashMapOf<String, String>()
        val html = "home"
        map["page"] = html
        // The offset is the page number, not an item index. For example, page 3 sends offset "3"
        // with limit "4".
        map["offset"] = "$page"
        val limit = "$pageSize"
        map["limit"] = limit

        // Each map names one experiment and its variant value. The string template turns a null
        // variant into the text "null".
        val mutableMapTrending = mapOf(
            "experimentName" to "trending-episodes",
            "variant" to "${trendingVariant?.value}",
        )
        val mutableMapEpisodeBaru = mapOf(
            "experimentName" to "episode-baru",
            "variant" to "${episodeBaruVariant?.value}",
        )
        val mutableMapDadVsPdsk = mapOf(
            "experimentName" to "dad-vs-pdsk",
            "variant" to "${dadVsPdskVariant?.value}",
        )
        val mutableMapLanjutDengerin = mapOf(
            "experimentName" to "lanjut-dengerin",
            "variant" to "${lanjutDengerinVariant?.value}",
        )

        val mutableMapGenreBased = mapOf(
            "experimentName" to "genre-based-top-podcast-experiment",
            "variant" to "${PrefUtils.getFirebaseVariant()?.variant}",
        )

        val experimentList = arrayListOf(
            mutableMapTrending,
            mutableMapEpisodeBaru,
            mutableMapDadVsPdsk,
            mutableMapLanjutDengerin,
            mutableMapGenreBased
        )
        // The five maps are serialised into one JSON array under the "experiment" key.
        val experimentListJson = AppUtils.toJson(experimentList)
        map["experiment"] = experimentListJson
        val data = viewModel.fetchDashboardSection(
            map,
            "buat_kamu",
            binding.swipeRefresh.isRefreshing
        )
        // The observer can fire more than once, for example LOADING with data and then SUCCESS.
        // Filtering replaces homeSegments.data before the status is handled, so both paths see
        // only showable segments.
        data.observe(viewLifecycleOwner) {
            it?.data?.let { homeSegments ->
                // Keep only the segments that can be shown to this user
                homeSegments.data?.let { segments ->
                    homeSegments.data = segments.filter { segment ->
                        val viewType = segment.viewOptions?.viewType
                        val segmentContent = segment.content

                        // A quick_picks segment is kept with two or more items. With exactly one
                        // item, it is kept only when downloadContent exists, because
                        // addDownloadItem will add a second tile (1 + 1 = 2).
                        if (viewType == "quick_picks") {
                            if (segmentContent.isNullOrEmpty()) {
                                false
                            } else if (segmentContent.size >= 2) {
                                true
                            } else if (downloadContent != null) {
                                segmentContent.size + 1 >= 2
                            } else {
                                false
                            }
                        } else if (viewType == "ads") {
                            if (segmentContent.isNullOrEmpty()) {
                                false
                            } else {
                                val user = PrefUtils.user
                                user?.isSubscribed == false
                            }
                        } else if (!segmentContent.isNullOrEmpty()) {
                            true
                        } else {
                            val user = PrefUtils.user
                            if (viewType == "livestream" && user?.meta?.live?.canCreateLiveRoom == true) {
                                true
                            } else {
                                viewType == "moengage_cards"
                            }
                        }
                    }
                }
            }

            when (it?.status) {
                // Data that arrives while LOADING is applied right away, but totalCount is left
                // unchanged until SUCCESS.
                ResourceStatus.LOADING -> {
                    if (!it.data?.data.isNullOrEmpty()) {
                        launchApplyResult(fromStart, mPage, it)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    if (!it.data?.data.isNullOrEmpty()) {
                        totalCount = it.data?.meta?.totalCount ?: -1
                        launchApplyResult(fromStart, mPage, it)
                    } else {
                        // An empty successful page after content is already shown is treated as
                        // the end of the feed, so load-more is switched off.
                        if (segments.isNotEmpty()) {
                            stopShimmer()
                            adapter.setLoadMoreEnabled(false)
                        } else {
                            showError(it.message)
                        }
                    }
                    // The swipe spinner is stopped on SUCCESS and on failure, but not on LOADING,
                    // so it keeps turning while the fresh result is pending.
                    binding.swipeRefresh.isRefreshing = false
                }

                else -> {
                    onLoadFailed(it?.message)
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    /**
     * loadMore receives loadSegments' fromStart. The coroutine runs on a Main scope created here,
     * which is not tied to the fragment's lifecycle. Load-more results are tagged with their page
     * and appended. A first-page result is copied, given the banner segment at index 0 when
     * banners exist, and tagged.
     */
    private fun launchApplyResult(loadMore: Boolean, page: Int, it: Resource<BaseModel<List<HomeSegment>>>) {
        CoroutineScope(Main).launch {
            val list = it.data?.data
            if (list != null) {
                if (loadMore) {
                    for (seg in list) {
                        seg.segmentPage = page
                        addDownloadItem(seg)
                    }
                    adapter.appendItems(list)
                } else {
                    val newList = ArrayList(list)
                    if (banners.isNotEmpty()) {
                        newList.add(0, HomeSegment("banners", banners))
                    }
                    for (seg in newList) {
                        seg.segmentPage = page
                        addDownloadItem(seg)
                    }
                    // With a cache available, old segments carrying this page are removed and the
                    // remaining older segments follow the new ones. For example, [banner p1, A p1,
                    // C p2] plus a new page 1 of [banner, A'] gives [banner, A', C]. The list is
                    // rebuilt in place because the adapter and tracker hold it.
                    if (it.wasCacheAvailable == true) {
                        val existingSegments = segments.filter { homeSegment ->
                            homeSegment?.segmentPage == page
                        }
                        segments.removeAll(existingSegments.toSet())
                        newList.addAll(segments)
                        segments.clear()
                        segments.addAll(newList)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.replaceItems(newList)
                    }
                }
            }
            // Runs after every applied result, so moengage_cards segments in the new list get
            // their content requested.
            trackMoengageCards()
            stopShimmer()
        }
    }

    /**
     * The loader is a custom layout inside errorView, so hiding errorView removes both the loader
     * and any error.
     */
    private fun stopShimmer() {
        binding.errorView.hide()
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    /**
     * Switches load-more off before showing the error, so scrolling cannot request further pages
     * while the error is displayed.
     */
    private fun showError(error: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(error, type = "Home_ForYou", errorName = error)
    }

    /**
     * For each moengage_cards segment, it passes the segment's current index in the shared list,
     * found with indexOf, to AppUtils.loadSegmentContent along with the adapter.
     */
    private fun trackMoengageCards() {
        lifecycleScope.launch(Main) {
            val listOfCards = segments.filter {
                it?.viewOptions?.viewType == "moengage_cards"
            }
            for (card in listOfCards) {
                val position = segments.indexOf(card)
                // Uses the first MoEngage category, or an empty string when categories are null or empty.
                val category = card?.viewOptions?.moengageCategories?.firstOrNull() ?: ""
                AppUtils.loadSegmentContent(ctx, category, position, segments, adapter)
            }
        }

    }

    /**
     * The DAO result is stored only in downloadContent. The argument 1 is passed through
     * unchanged.
     */
    fun loadDownloads() {
        CoroutineScope(Dispatchers.IO).launch {
            val app = BaseApplication.getServiceLocatorLazy().getAppDatabase()
            val downloadsDao = app.downloadsDao()
            downloadContent = downloadsDao.getAllDownloadedContent(1)
        }
    }

    /**
     * Both cached (LOADING) and fresh (SUCCESS) banner data update the list. Empty or failed
     * responses leave the current banners untouched.
     */
    fun loadHomeBanners() {
        if (isDetached || isRemoving || !isAdded) return
        viewModel.loadCachedContent("home", "home_banner")
            .observe(viewLifecycleOwner) {
                when (it?.status) {
                    ResourceStatus.LOADING, ResourceStatus.SUCCESS -> {
                        if (!it.data?.data.isNullOrEmpty()) {
                            val bannersList = it.data?.data
                            updateBanners(bannersList)
                        }
                    }

                    else -> {}
                }
            }
    }

    /**
     * Non-empty input replaces the stored banners and moves the banner segment to the top. Empty
     * or null input deletes the "home_banner" cache entry. Either way, the loader is hidden.
     */
    fun updateBanners(banners: List<HomeBanner>?) {
        if (!banners.isNullOrEmpty()) {
            this.banners = banners.toMutableList() as ArrayList<HomeBanner>
            insertBannerSegment()
        } else {
            CacheUtils.deleteCachedData("home_banner")
        }
        stopShimmer()
    }

    /**
     * Reloads downloads and forces a full refresh. The loader is shown only when there are no
     * banners and no segments, so a pull on visible content keeps it on screen.
     */
    override fun onRefresh() {
        loadDownloads()
        refresh(forced = true, showLoader = banners.isEmpty() && segments.isEmpty())

        EventBus.getDefault().post(EventMessage(null, 194))

    }

    /**
     * The listener's page is turned into the next page to request. For example, totalCount 10
     * gives maxPage ceil(10 / 4) = 3; when the next page would be 4, load-more is switched off and
     * no request is made.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        AdsLogger.log(this, message = "onLoadMore : page : ${this.page}", "segments")

        if (totalCount != -1) {
            val maxPage: Int = ceil(totalCount / pageSize.toDouble()).toInt()
            if (maxPage < this.page) {
                adapter.setLoadMoreEnabled(false)
                return
            }
        }

        loadSegments(true)

    }

    /**
     * For quick_picks only, it appends a "download" tile routed to the download page, with showCue
     * off, when downloadContent exists. If the segment then holds more than six items, the first
     * item whose route entityId is "trendingepisode" is removed. For example, 6 items plus the
     * tile gives 7, then 6.
     */
    fun addDownloadItem(seg: HomeSegment) {
        val viewType = seg.viewOptions?.viewType
        if (viewType == "quick_picks") {
            downloadContent?.let {
                val downloadItem = HomeContent("download")
                downloadItem.title = getString(R.string.download)
                downloadItem.route = Route("page", null, "download")
                val metaCommunity = Community()
                metaCommunity.showCue = false
                downloadItem.meta = metaCommunity
                seg.content?.add(downloadItem)
            }

            // remove trending episode
            if ((seg.content?.size ?: 0) > 6) {
                seg.content?.firstOrNull {
                    it.route?.entityId == "trendingepisode"
                }?.let {
                    seg.content?.remove(it)
                }
            }

        }
    }

    /**
     * Resets PlaybackState but keeps its paused flag and dispatches it again, then forces a reload
     * with the loader.
     */
    fun resetHome() {
        val isPaused = PlaybackState.isPaused
        PlaybackState.reset()
        PlaybackState.isPaused = isPaused
        PlaybackState.playingState.dispatchValue(isPaused)
        refresh(true, true)
    }

    fun scrollToTop() {
        binding.forYouRecycler.scrollToPosition(0)
    }

    /**
     * Stops impression tracking, then scrolls the list by one pixel on each axis.
     */
    fun refreshScrollPosition() {
        impressionTracker?.stop()
        binding.forYouRecycler.scrollBy(1, 1)
    }


    companion object
}
