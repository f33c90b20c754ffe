/*
 * Shows a paged list of live rooms with pull-to-refresh, load-more, loader, error and empty
 * states, plus buttons that open room creation or send the user home. Data moves from onResume or
 * a refresh through fetchIfNeeded and loadData to DashboardViewModel, whose observed result goes
 * to handleResult and from there into SegmentAdapter. The segments list is handed to the adapter
 * when it is built, and the fragment also edits it directly when a RoomEnded event arrives. The
 * fields page and totalCount carry paging state between loads, and ctx must be set in onAttach
 * before onCreate uses it for analytics.
 */
package unnamed

import kotlinx.coroutines.launch

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import kotlin.math.ceil

class LiveAllRoomFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: LiveAllRoomBinding
    private lateinit var ctx: Context

    /**
     * Built once per fragment instance; when the view is created again, setupViews reattaches the
     * existing adapter to the new RecyclerView instead of building a new one.
     */
    private lateinit var adapter: SegmentAdapter
    private var extraData: ExtraData? = null
    private var permissionHelper: NotificationPermissionHelper? = null
    private val viewModel: DashboardViewModel by viewModels()

    /**
     * Whether this list is empty decides if onResume fetches at all, and whether a failure keeps
     * the rows or shows the empty state.
     */
    private val segments = ArrayList<HomeSegment?>()
    /**
     * Nothing in this class adds to this list; when it is non-empty, a "banners" segment is put at
     * the top of a first-page load.
     */
    private val bannerSegments = ArrayList<HomeBanner>()

    /**
     * One-based page number sent to the server; a first-page load resets it to 1 and onLoadMore
     * advances it.
     */
    private var page: Int = 1
    private val pageSize: Int = 4
    /**
     * -1 means the server has not reported a total, and onLoadMore then never stops paging on
     * count.
     */
    private var totalCount: Int = -1
    private var source = ""

    private val permissions =
        arrayListOf(Manifest.permission.POST_NOTIFICATIONS)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments or the key are missing, orEmpty turns the result into "" rather than
        // null.
        source = arguments?.getString("SOURCE", "").orEmpty()
        extraData = arguments?.getParcelable("EXTRA_DATA")

        permissionHelper = NotificationPermissionHelper(
            this,
            permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )

        // analytics segment page view
        val segmentBundle = Bundle().apply {
            putString("segmentName", "LiveLihatSemua")
            putString("source", source)
            // A non-empty extraData source replaces the argument source for this event only, so
            // "home" with an extraData source of "push" logs "push".
            extraData?.source?.let {
                if (it.isNotEmpty()) {
                    putString("source", it)
                }
            }
        }
        AnalyticsLogger.logEvent("segment_page_viewed", segmentBundle)

        // This second event always sends the argument source and ignores any extraData override.
        val bundle = Bundle().apply {
            putString("segment name", "LiveLihatSemua")
            putString("source", source)
        }
        AnalyticsEvents.trackBundleEvent(
            ctx,
            "segment page viewed",
            bundle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveAllRoomBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeRoomEnded()

        setupViews()
    }

    /**
     * Runs in the view lifecycle scope, so collection stops when the view is destroyed. If no
     * segment id matches the ended room, nothing changes.
     */
    private fun observeRoomEnded() = viewLifecycleOwner.lifecycleScope.launch {
        LiveTrigger.eventFlow.collect { event ->
            if (event is LiveTrigger.Event.RoomEnded) {
                val segment =
                    segments.firstOrNull { item -> item?.id == event.room?.id }

                segment?.let {
                    // The row's index in segments is used as the adapter position for the removal
                    // animation.
                    val index = segments.indexOf(segment)
                    segments.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With the default arguments this loads only while segments is empty, so coming back to a
        // filled screen does not refetch.
        fetchIfNeeded()
    }

    override fun onDestroyView() {
        // Releases the adapter before the view goes away; the adapter object itself is kept for
        // the next view.
        adapter.release()
        super.onDestroyView()
    }

    override fun onRefresh() {
        // The full loader is shown only when the screen has nothing to display (no rows, or the
        // empty state). A pull-to-refresh over visible rows keeps them visible.
        val showLoader = (segments.isEmpty() && bannerSegments.isEmpty()) || !binding.podcastRecycler.isVisible
        fetchIfNeeded(forced = true, showLoader = showLoader)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The listener reports the last page loaded, so the next request is that page plus one.
        // With totalCount 10 and pageSize 4 there are ceil(2.5) = 3 pages: asking for page 3
        // loads, but asking for page 4 turns load-more off instead.
        this.page = page + 1
        if (totalCount != -1 && ceil(totalCount / pageSize.toDouble()).toInt() < this.page) {
            adapter.setLoadMoreEnabled(false)
        } else {
            loadData(true)
        }
    }

    /**
     * forced skips the emptiness check; showLoader false lets a refresh run over visible rows
     * without covering them.
     */
    private fun fetchIfNeeded(forced: Boolean = false, showLoader: Boolean = true) {
        if (forced || segments.isEmpty()) {
            if (showLoader) {
                displayLoader()
            }
            loadData()
        }
    }

    private fun onLoadFailed(message: String?) {
        // When rows are already shown, a failure only removes the loader so the existing content
        // stays on screen.
        if (segments.isEmpty()) {
            showErrorView(message)
        } else {
            hideLoader()
        }
    }

    private fun hideLoader() {
        // The loader is drawn inside errorView (see displayLoader), so hiding errorView also hides
        // the loader.
        binding.errorView.hide()
    }

    private fun setupViews() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)

        // The create button shows for verified users or users whose live metadata allows room
        // creation; displayLoader and showEmptyState recompute this later.
        val isPlusMember = PrefUtils.currentUser()?.isVerified == true
        binding.createRoomButton.isVisible = isPlusMember || canCreateLiveRoom(PrefUtils.currentUser())
        binding.podcastRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)

        if (!::adapter.isInitialized) {
            adapter =
                SegmentAdapter(
                    binding.podcastRecycler,
                    segments,
                    this,
                    source = "LiveLihatSemua",
                    permissionHelper = permissionHelper
                )
        } else {
            adapter.setupRecyclerView(binding.podcastRecycler)
        }

        binding.podcastRecycler.adapter = adapter
        binding.errorView.setOnReturnClick { retryLoad() }
        binding.createRoomButton.setOnClickListener { onCreateRoomClick(it) }
        binding.toolbar.setToolbarTitle(getString(R.string.noice_live))
        binding.toolbar.setBackClick { onBackClick() }

        // Scrolling down collapses the extended create button and scrolling up expands it; a dy of
        // 0 changes nothing.
        binding.podcastRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when {
                    dy > 0 -> {
                        if (binding.createRoomButton.isExtended) {
                            binding.createRoomButton.shrink()
                        }
                    }
                    dy < 0 -> {
                        if (!binding.createRoomButton.isExtended) {
                            binding.createRoomButton.extend()
                        }
                    }
                }
            }
        })

        binding.startLiveButton.setOnClickListener { onStartLiveClick(it) }
    }

    private fun showErrorView(message: String?) {
        // Turns off load-more so the list does not ask for more pages while the error is shown.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(
            message,
            null,
            "Live_AllRoom",
            message
        )
    }

    private fun displayLoader() {
        binding.errorView.showCustomLayout(R.layout.live_view_loader)
        binding.emptyStateLayout.visibility = View.GONE
        // Brings back the create button and the list that showEmptyState hid, so a retry from the
        // empty state shows the normal layout again.
        binding.podcastRecycler.isVisible = true

        val user = PrefUtils.currentUser()
        val canCreate = canCreateLiveRoom(user)
        binding.createRoomButton.isVisible = canCreate || user?.isVerified == true
    }

    private fun loadData(isLoadMore: Boolean = false) {
        // Always check if the fragment is still active before making changes
        if (isDetached || isRemoving) {
            return
        }

        if (!isLoadMore) {
            page = 1
        }

        // The "offset" key carries the page number, not an item offset: page 3 sends offset "3"
        // with limit "4".
        val params = HashMap<String, String>().apply {
            put("page", "livestream")
            put("offset", page.toString())
            put("limit", pageSize.toString())
        }

        // Each call adds a new observer on the view lifecycle, and the callback can fire more than
        // once, for example LOADING and then SUCCESS. The filter replaces the result's list in
        // place, so every later check sees only segments that have content.
        viewModel.fetchDashboardSection(
            params,
            ""
        )
            .observe(viewLifecycleOwner) { result ->
            binding.swipeRefresh.isRefreshing = false

            // Filter out segments with null or empty content
            result?.data?.data = result?.data?.data?.filter { !it.content.isNullOrEmpty() }

            // A LOADING result that already carries data is shown right away; one without data is
            // ignored until the final status arrives.
            if (result?.status == ResourceStatus.LOADING) {
                if (!result.data?.data.isNullOrEmpty()) {
                    handleResult(isLoadMore, result)
                }
            } else if (result?.status == ResourceStatus.SUCCESS && !result.data?.data.isNullOrEmpty()) {
                handleResult(isLoadMore, result)
            } else {
                // With rows on screen, a failed refresh or any unsuccessful load-more keeps the
                // rows and turns paging off. With no rows, every failure shows the empty state. A
                // successful refresh that returns nothing also shows the empty state, even over
                // existing rows.
                if (segments.isNotEmpty() && (isLoadMore || result?.status != ResourceStatus.SUCCESS)) {
                    onLoadFailed(result?.message)
                    if (isLoadMore) {
                        adapter.setLoadMoreEnabled(false)
                    }
                } else {
                    showEmptyState()
                }
            }
        }
    }

    private fun handleResult(
        isLoadMore: Boolean,
        result: Resource<BaseModel<List<HomeSegment>>>
    ) {
        // The total is stored on every handled result, so a missing meta resets it to -1.
        totalCount = result.data?.meta?.totalCount ?: -1
        val content = result.data?.data
        if (content != null) {
            if (isLoadMore) {
                adapter.appendItems(content)
            } else {
                // A copy is made so that the banner row is not added to the result's own list.
                val content = ArrayList(content)
                filterSegments(content)

                if (bannerSegments.isNotEmpty()) {
                    content.add(0, HomeSegment("banners", bannerSegments))
                }

                adapter.replaceItems(content)
            }
            hideLoader()
        }
    }

    // Collects the contents of a copy of the segments; the collected list is not used further
    private fun filterSegments(content: ArrayList<HomeSegment>) {
        val content = (content.clone() as ArrayList<*>).filterIsInstance<HomeSegment>()
        val danglingContent = ArrayList<HomeContent>()
        for (item in content) {
            val contents = item.content
            if (contents != null) {
                danglingContent.addAll((contents.clone() as Collection<*>).filterIsInstance<HomeContent>())
            }
        }

    }

    private fun showEmptyState() {
        hideLoader()
        val user = PrefUtils.currentUser()
        val canCreate = canCreateLiveRoom(user)
        // The && binds tighter than ||, so this means (user present and verified) or canCreate.
        val isUserAbleToCreateRoom = user != null && user.isVerified == true || canCreate == true
        if (!isUserAbleToCreateRoom) {
            // Users who cannot create rooms get a return-home label, which matches
            // onStartLiveClick sending them to the home tab.
            binding.emptyTitle.text = getString(R.string.dengerin_konten_lain_dulu_ya)
            binding.startLiveButton.text = getString(R.string.return_to_home)
        } else {
            binding.emptyTitle.text = getString(R.string.be_the_first_to_get_busy)
            binding.startLiveButton.text = getString(R.string.start_live)
        }
        binding.emptyStateLayout.visibility = View.VISIBLE
        // The create button is hidden here because the empty state's own start button takes its
        // place.
        binding.createRoomButton.visibility = View.GONE
        binding.podcastRecycler.visibility = View.GONE
    }

    private fun canCreateLiveRoom(
        user: User?
    ): Boolean {
        // Any missing level in the user's meta chain gives false.
        return user?.meta?.live?.canCreateLiveRoom == true
    }

    private fun retryLoad() {
        fetchIfNeeded(forced = true)
    }

    private fun onCreateRoomClick(view: View) {
        // While a live stream is active, the click only sends a pause notice and opens nothing.
        val isLiveStreamActive = LiveStreamChecker.isActive()
        if (isLiveStreamActive) {
            LiveTrigger.notifyPause()
            return
        }
        if (PrefUtils.isLoggedIn()) {
            AnalyticsLogger.logSessionEvent("create_room_clicked")
            val intent = Intent(requireActivity(), CreateRoomPlusActivity::class.java).apply {
                putExtra("SOURCE_SCREEN", "Live_AllRoom")
                // The fragment's extraData is passed on to the create-room screen;
                // onStartLiveClick does not pass it.
                putExtra("EXTRA_DATA", extraData)
            }
            startActivity(intent)

            val bundle = Bundle().apply {
                putString("screen_name", "Live_CreateRoom_Page")
                putString("previousScreen", "Live_AllRoom")
            }
            AnalyticsLogger.logEvent("screen_view", bundle)
        }
        else {
            showLoginPrompt()
        }
    }

    private fun onBackClick() {
        // ctx may be a wrapped context, so it is unwrapped down to the hosting activity before the
        // back press is sent.
        val activity = AppUtils.unwrapContextBase(ctx) as AppCompatActivity
        activity.onBackPressed()
    }

    private fun onStartLiveClick(view: View) {
        val user = PrefUtils.currentUser()
        val canCreate = canCreateLiveRoom(user)
        // Uses the same test as showEmptyState, so the button's label and what it does always
        // agree.
        val isUserAbleToCreateRoom = user != null && user.isVerified == true || canCreate
        if (!isUserAbleToCreateRoom) {
            (ctx as HomeActivity).selectHomeTabWithDefaults()
            return
        }

        val isLiveStreamActive = LiveStreamChecker.isActive()
        if (isLiveStreamActive) {
            LiveTrigger.notifyPause()
            return
        }

        if (PrefUtils.isLoggedIn()) {
            AnalyticsLogger.logSessionEvent("create_room_clicked")
            // Starts from ctx and labels the source screen as "Live_lihat_semua", unlike the
            // create button, which uses "Live_AllRoom".
            val intent = Intent(ctx, CreateRoomPlusActivity::class.java).apply {
                putExtra("SOURCE_SCREEN", "Live_lihat_semua")
            }
            ctx.startActivity(intent)

            val bundle = Bundle().apply {
                putString("screen_name", "Live_CreateRoom_Page")
                putString("previousScreen", "Live_lihat_semua")
            }
            AnalyticsLogger.logEvent("screen_view", bundle)
        }
        else {
            showLoginPrompt()
        }
    }

    private fun showLoginPrompt() {
        val activity = AppUtils.unwrapContextBase(ctx) as AppCompatActivity
        LoginPromptDialog.show(activity.supportFragmentManager)
    }

    companion object {
        /**
         * The argument keys here must match the ones onCreate reads, "SOURCE" and "EXTRA_DATA".
         */
        fun newInstance(source: String, extraData: ExtraData?): LiveAllRoomFragment =
            LiveAllRoomFragment().apply {
                arguments = Bundle().apply {
                    putString("SOURCE", source)
                    putParcelable("EXTRA_DATA", extraData)
                }
            }
    }

}
