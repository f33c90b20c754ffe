/*
 * Shows a paged list of live room segments loaded through DashboardViewModel, with swipe to
 * refresh, load more and a create room button shown only to verified users or those allowed to
 * create live rooms. onResume calls loadData, which fetches page one through fetchRooms only when
 * forced or when nothing is listed yet. The observer in fetchRooms sends each result to
 * onRoomsLoaded, showListError or showEmptyState. onLoadMore works out the next page from
 * totalCount and pageSize. The list in items is handed to SegmentAdapter and is also edited
 * directly when a room ends, so the adapter must be set up in onViewCreated before any result
 * arrives.
 */
package unnamed

import kotlinx.coroutines.launch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.ceil
import kotlinx.coroutines.Job
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.AppUtils.unwrapContextBase

class LiveExploreFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: LiveAllRoomBinding
    private lateinit var adapter: SegmentAdapter
    private lateinit var ctx: Context

    private val viewModel: DashboardViewModel by viewModels()

    /**
     * Same list instance passed to SegmentAdapter; loadData checks its emptiness to decide whether
     * to fetch, and observeRoomEvents removes entries from it by index.
     */
    private val items = ArrayList<HomeSegment?>()
    private val banners = ArrayList<HomeBanner>()
    /**
     * Page number sent as the "offset" parameter; fetchRooms resets it to 1 on a fresh load, and
     * onLoadMore sets it before fetching the next page.
     */
    private var page: Int = 1
    private val pageSize = 4

    /**
     * -1 means the total is unknown, and then onLoadMore keeps fetching; onRoomsLoaded sets it
     * from meta.totalCount on every load.
     */
    private var totalCount: Int = -1
    private var source = ""
    private var extraData: ExtraData? = null

    companion object {
        /**
         * Keys written here must match the ones read back in onCreate.
         */
        fun newInstance(source: String, data: ExtraData? = null): LiveExploreFragment {
            val args = Bundle().apply {
                putString("SOURCE", source)
                putParcelable("EXTRA_DATA", data)
            }
            return LiveExploreFragment().apply { arguments = args }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LiveAllRoomBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        source = arguments?.getString("SOURCE", "") ?: ""
        extraData = arguments?.getParcelable("EXTRA_DATA")

        AnalyticsLogger.logEvent(
            "segment_page_viewed",
            Bundle().apply {
                putString("segmentName", "LiveLihatSemua")
                putString("source", source)
                // putString with the same key replaces the earlier value, so a non-empty extraData
                // source wins over the argument source.
                if (!extraData?.source.isNullOrEmpty()) putString("source", extraData?.source ?: "")
            })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but loadData returns early once rows exist, so coming back to the
        // screen does not refetch.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeRoomEvents()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    private fun loadData(forced: Boolean = false, showLoader: Boolean = true) {
        val shouldFetch = forced || items.isEmpty()

        if (!shouldFetch) return

        if (showLoader) {
            showLoadingState()
        }

        // Always loads from page one.
        fetchRooms(false)
    }

    private fun fetchRooms(loadMore: Boolean) {
        if (isDetached || isRemoving) return
        if (!loadMore) page = 1

        // The offset carries a page number, not an item count: on page 3 the request sends offset
        // "3" and limit "4".
        val params = hashMapOf("page" to "livestream", "offset" to page.toString(), "limit" to pageSize.toString())
        viewModel.fetchDashboardSection(params, "").observe(viewLifecycleOwner) { response ->
            binding.swipeRefresh.isRefreshing = false
            val data = response?.data as? BaseModel<List<HomeSegment>>
            // Segments with null or empty content are dropped, and the filtered list is written
            // back into the model so onRoomsLoaded sees only these.
            val validSegments = data?.data?.let { segments ->
                ArrayList(segments.filter { !it.content.isNullOrEmpty() })
            }
            data?.data = validSegments
            if (response?.status == ResourceStatus.LOADING) {
                // A LOADING result that already has segments is shown at once; one without data
                // leaves the loader in place.
                if (!data?.data.isNullOrEmpty()) onRoomsLoaded(loadMore, response)
            } else {
                if (response?.status == ResourceStatus.SUCCESS && !data?.data.isNullOrEmpty()) {
                    onRoomsLoaded(loadMore, response)
                    return@observe
                }
                // A failed response, or an empty later page, keeps the rows already shown. A later
                // page also stops load more, so further scrolling does not repeat the request. An
                // empty refresh, or a failed first page, shows the empty state.
                if (items.isNotEmpty() && (loadMore || response?.status != ResourceStatus.SUCCESS)) {
                    showListError(response?.message)
                    if (loadMore) adapter.setLoadMoreEnabled(false) // Disable further load more
                } else {
                    showEmptyState()
                }
            }
        }
    }


    /**
     * With rows on screen the list is kept and only the loader is hidden; with none the error view
     * shows the message.
     */
    private fun showListError(message: String?) {
        if (items.isNotEmpty()) {
            hideLoader()
        } else {
            showErrorState(message)
        }
    }

    /**
     * Runs in the view lifecycle scope, so collecting stops when the view is destroyed.
     */
    private fun observeRoomEvents(): Job = viewLifecycleOwner.lifecycleScope.launch {
        LiveTrigger.eventFlow.collect { event ->
            if (event is LiveTrigger.Event.RoomEnded) {
                // A segment matches when its id equals the ended room's id; only the first match
                // is removed.
                val segment = items.find { it?.id == event.room?.id }
                segment?.let {
                    val index = items.indexOf(segment)
                    items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
        }
    }

    private fun hideLoader() {
        binding.errorView.hide()
    }

    private fun onRoomsLoaded(loadMore: Boolean, response: Resource<*>?) {
        val dataModel = (response?.data as? BaseModel<List<HomeSegment>>)
        // Falls back to -1 when the response has no meta, which lets onLoadMore fetch without a
        // limit.
        totalCount = dataModel?.meta?.totalCount ?: -1

        val segmentList = dataModel?.data ?: return
        // Load more appends; a fresh load replaces the whole list, with a "banners" segment put
        // first when any banners are held.
        if (loadMore) adapter.appendItems(segmentList)
        else {
            val listEvent = ArrayList<HomeSegment>(segmentList)
            filterSegments(listEvent)
            if (banners.isNotEmpty()) {
                listEvent.add(0, HomeSegment("banners", banners))
            }
            adapter.replaceItems(listEvent)
        }
        hideLoader()
    }

    // Gathers the contents of the segments; the gathered list is not used further.
    private fun filterSegments(listEvent: ArrayList<HomeSegment>) {
        val segments = (listEvent.clone() as ArrayList<*>).filterIsInstance<HomeSegment>()
        val contents = ArrayList<HomeContent>()
        for (segment in segments) {
            val content = segment.content ?: continue
            contents.addAll((content.clone() as Collection<*>).filterIsInstance<HomeContent>())
        }
    }

    private fun showEmptyState() {
        hideLoader()
        // Users who are verified or may create live rooms are invited to start one; others are
        // told to listen to other content, and the action text changes to match.
        binding.emptyTitle.text = if(PrefUtils.getUser()?.isVerified==true || PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom==true) getString(R.string.be_the_first_to_get_busy) else getString(R.string.dengerin_konten_lain_dulu_ya)

        binding.emptyAction.text = if(PrefUtils.getUser()?.isVerified==true || PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom==true) getString(R.string.start_live) else getString(R.string.return_to_home)
        binding.emptyView.visibility = View.VISIBLE
        binding.createRoomButton.visibility = View.GONE
        binding.podcastRecycler.visibility = View.GONE
        // Collapses the app bar so the empty view is not pushed below it.
        binding.appBar.setExpanded(false)
    }

    private fun showErrorState(message: String?) {

        // Stops load more so scrolling the error screen does not send further requests.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(message, type = "Live_AllRoom", errorName = message)
        binding.appBar.setExpanded(false)
    }

    private fun showLoadingState() {
        // The loader is a custom layout inside errorView, so hideLoader hiding errorView removes
        // both the loader and any error.
        binding.errorView.showCustomLayout(R.layout.default_view_loader)
        binding.emptyView.visibility = View.GONE
        binding.podcastRecycler.visibility = View.VISIBLE
        binding.createRoomButton.visibility = if(PrefUtils.getUser()?.isVerified == true || PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom == true) View.VISIBLE else View.GONE
    }

    private fun setupViews() {
        binding.toolbar.setToolbarTitle(getString(R.string.live))
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)

        binding.createRoomButton.visibility =
            if (PrefUtils.getUser()?.isVerified == true || PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom == true) View.VISIBLE else View.GONE


        binding.podcastRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)


        // The fragment can outlive its view, so an existing adapter is reattached to the new
        // RecyclerView rather than rebuilt; onDestroyView releases it each time.
        if (!::adapter.isInitialized) {
            adapter = SegmentAdapter(binding.podcastRecycler, items, this,"LiveLihatSemua")
        } else {
            adapter.setupRecyclerView(binding.podcastRecycler)
        }

        binding.podcastRecycler.adapter = adapter

        binding.errorView.setOnReturnClick { loadData() }

        binding.createRoomButton.setOnClickListener {
            when {

                // While a live stream is active, tapping pauses it through LiveTrigger instead of
                // opening room creation; this check comes before the login check.
                LiveStreamChecker.isActive() -> {
                    LiveTrigger.notifyPause()

                }
                PrefUtils.isLoggedIn() -> {
                    AnalyticsLogger.logSessionEvent("create_room_clicked")
                    startActivity(
                        Intent(requireActivity(), CreateRoomPlusActivity::class.java).apply {
                            putExtra("SOURCE_SCREEN", "Live_AllRoom")
                            putExtra("EXTRA_DATA", extraData)
                        })
                    AnalyticsLogger.logEvent("screen_view", Bundle().apply {
                        putString("screen_name", "Live_CreateRoom_Page")
                        putString("previousScreen", "Live_AllRoom")
                    })
                }
                else -> {
                    // The context may be wrapped, so it is unwrapped to reach the activity's
                    // fragment manager.
                    LoginPromptDialog.show((ctx.unwrapContextBase() as AppCompatActivity).supportFragmentManager)
                }
            }
        }

        binding.toolbar.setBackClick {
            (ctx as AppCompatActivity).onBackPressed()
        }

        // Updates the create room button according to the scroll direction
        binding.podcastRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy above zero means scrolling down, which shrinks the button; scrolling up
                // extends it again.
                if (dy > 0) {
                    if (binding.createRoomButton.isExtended) binding.createRoomButton.shrink()
                } else if (dy < 0) {
                    if (!binding.createRoomButton.isExtended) binding.createRoomButton.extend()
                }
            }
        })
        binding.emptyAction.setOnClickListener {
            if (PrefUtils.isLoggedIn()) {
                // This handler checks only canCreateLiveRoom, while the button text also counts
                // isVerified, so a verified user without that permission goes back when tapping
                // it.
                if (PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom == true) {
                    // Users allowed to create a live room proceed to create one
                    if (LiveStreamChecker.isActive()) {
                        LiveTrigger.notifyPause()
                    } else {
                        AnalyticsLogger.logSessionEvent("create_room_clicked")
                        ctx.startActivity(Intent(ctx, CreateRoomPlusActivity::class.java).apply {
                            putExtra("SOURCE_SCREEN", "Live_lihat_semua")
                        })

                        AnalyticsLogger.logEvent("screen_view", Bundle().apply {
                            putString("screen_name", "Live_CreateRoom_Page")
                            putString("previousScreen", "Live_lihat_semua")
                        })
                    }
                } else {
                    (ctx as AppCompatActivity).onBackPressed()
                }
            } else {
                LoginPromptDialog.show((ctx.unwrapContextBase() as AppCompatActivity).supportFragmentManager)
            }
        }

    }

    override fun onDestroyView() {
        // Released before super so the adapter lets go of the view while the binding is still
        // valid.
        adapter.release()
        super.onDestroyView()
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // Example: the listener reports page 1, so this.page becomes 2; with totalCount 10 and
        // pageSize 4 there are ceil(2.5) = 3 pages, 3 < 2 is false, and page 2 is fetched. Once
        // this.page reaches 4, 3 < 4 turns load more off instead.
        this.page = page + 1
        val currentTotalPage = ceil(totalCount.toDouble() / pageSize).toInt()
        if (totalCount != -1 && currentTotalPage < this.page) adapter.setLoadMoreEnabled(false)
        else fetchRooms(true)
    }

    override fun onRefresh() {
        // The loader is shown only when there is nothing to look at; otherwise the swipe spinner
        // alone marks the refresh.
        val showLoader = (items.isEmpty() && banners.isEmpty()) || binding.podcastRecycler.visibility != View.VISIBLE // Show loader if no rows are shown
        loadData(forced = true, showLoader = showLoader) // Only show loader if required
    }
}
