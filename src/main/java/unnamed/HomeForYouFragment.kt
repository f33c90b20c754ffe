/*
 * Shows a paged home feed of segments in a RecyclerView, along with an unread-notification badge,
 * pull-to-refresh and an app-review prompt. loadSegments decides whether to refetch. fetchSegments
 * builds the query from the page number, a page size of 4 and the experiment variants, then
 * observes the resulting LiveData. applyLoadedResource merges each result into the segments list,
 * which the SegmentAdapter was built with, so changes to that list show up after a notify call.
 * onLoadMore moves page forward until totalCount says no pages remain. EventBus events update the
 * badge and record media actions on highlighted content.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.Variant
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.rest.Resource
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its adapter's load-more listener and its swipe layout's refresh listener, so scrolling
 * near the end and pulling down both come back here as fetches.
 */
class HomeForYouFragment: HomeForYouAndUserKaryaFragmentBase(), LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    companion object {  fun newInstance() = HomeForYouFragment() }
    /**
     * Set in onAttach and used afterwards for the layout manager, inflation, analytics and the
     * AppCompatActivity cast in handleBackPress.
     */
    private lateinit var ctx: Context
    private lateinit var binding: HomeForYouBinding
    private lateinit var adapter: SegmentAdapter
    private var loadingDialog: AppBottomSheet? = null
    /**
     * Kept so that a second prompt is not created while one is still added to the child fragment
     * manager.
     */
    private var reviewDialog: ReviewDialog?=null
    /**
     * Both variants are read in onViewCreated; if either is null, `?.value.toString()` sends the
     * literal string "null" in the experiment JSON.
     */
    private var trendingVariant: Variant?=null
    private var episodeVariant: Variant?=null
    val viewModel by viewModels<HomeFragmentNewViewModel>()
    /**
     * One-based page number; non-paginated fetches reset it to 1, onLoadMore sets it, and each
     * loaded segment is tagged with it as segmentPage.
     */
    private var page : Int = 1
    /**
     * Segments requested per call, and also the divisor in the last-page check in onLoadMore.
     */
    private val pageSize: Int = 4
    /**
     * -1 means the total is unknown, which turns off the last-page check; it is updated only by a
     * non-empty SUCCESS.
     */
    private var totalCount: Int = -1
    /**
     * A fragment field handed to the adapter, so it outlives view recreation and setupViews can
     * reuse it without refetching.
     */
    private val segments = arrayListOf<HomeSegment>()

    /**
     * Requests a single unread notification; the badge shows only when at least one comes back.
     */
    private fun loadNotificationBadge() {
        val queryMap = hashMapOf<String, String>()
        queryMap["page"] = "1"
        queryMap["limit"] = "1"
        queryMap["isRead"] = false.toString()
        val resourceLiveData = viewModel.loadNotifications(queryMap, null)

        resourceLiveData.observe(viewLifecycleOwner) { resource ->

            if (resource?.status == ResourceStatus.LOADING) {
                return@observe
            }

            if (resource?.status == ResourceStatus.SUCCESS) {
                // Safe casts mean a response of an unexpected shape is treated as empty, so the
                // badge is hidden.
                val data = resource.data as? BaseModel<*>
                val notifications = data?.data as? List<*>
                if (!notifications.isNullOrEmpty()) {
                    binding.notificationBadge.visibility = View.VISIBLE
                } else {
                    binding.notificationBadge.visibility = View.GONE
                }
            } else {
                binding.notificationBadge.visibility = View.GONE
            }
        }
    }




    /**
     * The full error screen replaces content only when nothing has loaded; otherwise the segments
     * already on screen stay visible.
     */
    private fun handleLoadError(message: String?) {
        if(segments.isEmpty()) showError(message) else hideErrorView()
    }
    private fun hideErrorView() {
        binding.errorView.hide()
    }
    private fun showError(message: String?) {
        // Load-more is turned off so the adapter stops asking for further pages while the error is
        // shown.
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(message, type = "Home_ForYou_New", errorName = message)
    }
    private fun showShimmer() {
        // The shimmer is a custom layout inside the error view, so hideErrorView also removes it.
        binding.errorView.showCustomLayout(R.layout.shimmer_home_new)
    }

    /**
     * Runs on every view creation. The adapter is built once and later only rebound to the new
     * RecyclerView, so earlier segments remain.
     */
    private fun setupViews() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.forYouRecycler.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        if (!::adapter.isInitialized) {
            adapter =
                SegmentAdapter(binding.forYouRecycler, segments, this, "HomeScreen_New")
        } else
            adapter.setupRecyclerView(binding.forYouRecycler)
        // With no item animator, notifyItemChanged calls redraw rows in place without change
        // animations.
        binding.forYouRecycler.itemAnimator = null
        binding.forYouRecycler.setHasFixedSize(true)
        binding.forYouRecycler.adapter = adapter
        // Retry always forces a refetch, even when segments are present.
        binding.errorView.setOnReturnClick {
            loadSegments(force = true)
        }

        AnalyticsLogger.logPageView("for_you_opened", null)
        binding.notificationButton.setOnClickListener {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_NOTIFICATION_CENTER"))
        }

        val bundle = Bundle()
        bundle.putString("tabName","FYP 2.0")
        AnalyticsLogger.logEvent("home_page_viewed", bundle)
        AnalyticsEvents.trackSingleProperty(
            ctx,
            "home page viewed",
            "tab name",
            "FYP 2.0"
        )

    }

    /**
     * Refetches when forced or when nothing is loaded. Otherwise it advances page and redraws the
     * cached list; for example, a recreated view with page 3 and segments loaded leaves page at 4
     * without any request.
     */
    fun loadSegments(force:Boolean = false,showLoader:Boolean = true){
        val shouldReload = (force || segments.isEmpty())
        if (shouldReload){
            if (showLoader){
                showShimmer()
            }
            fetchSegments()
        }else{
            page++
            adapter.notifyDataSetChanged()
            hideErrorView()
        }
        //show review prompt if apprating is enabled and user has not shown prompt
        if (PrefUtils.isReviewEnabled() && !PrefUtils.hasShownReviewPrompt())
            // The review check runs after either branch, but only while reviews are enabled and
            // the prompt has not been shown.
            checkReviewPrompt()
    }

    /**
     * Passing pagination=false starts over from page 1 and replaces the content; passing true
     * keeps page and appends the results.
     */
    fun fetchSegments(pagination: Boolean = false) {

        // Stops before binding or viewLifecycleOwner are used on a fragment that is not attached.
        if (isDetached || isRemoving || !isAdded) return

        // Reset page here only
        if (!pagination) page = 1

        // Captured so results are tagged with the page that was requested, even if onLoadMore
        // changes page before the observer fires.
        val requestedPage = page

        // "offset" carries the page number rather than an item offset. The experiment name/variant
        // pairs travel as a single JSON string.
        val queryMap = HashMap<String, String>().apply {
            put("page", "home")
            put("offset", page.toString())
            put("limit", pageSize.toString())

            // build experiment list of maps
            val experimentList = arrayListOf(
                mapOf(
                    "experimentName" to "trending-episodes",
                    "variant" to trendingVariant?.value.toString()
                ),
                mapOf(
                    "experimentName" to "episode-baru",
                    "variant" to episodeVariant?.value.toString()
                )
            )

            // convert to Json string

            put("experiment", AppUtils.toJson(experimentList))


        }





        // The third argument reports whether a pull-to-refresh is in progress.
        val resourceLiveData = viewModel.loadHomeContent(
            queryMap,
            "new_home_segments",
            binding.swipeRefreshLayout.isRefreshing
        )
        // The observer can fire more than once, for example LOADING carrying cached segments and
        // then SUCCESS.
        resourceLiveData.observe(viewLifecycleOwner) { it ->

            // Drop empty segments; an empty livestream segment stays only for users who can create live rooms
            it?.data?.data?.let { list ->
                it.data?.data = list.filter { segment ->
                    if (segment.content.isNullOrEmpty()) {
                        if (segment.viewOptions?.viewType == "livestream") {
                            PrefUtils.getUser()?.meta?.live?.canCreateLiveRoom == true
                        } else false
                    } else true
                }
            }


            when (it?.status) {

                // A LOADING result that already carries segments is shown right away; an empty one
                // leaves the shimmer in place.
                ResourceStatus.LOADING -> {
                    val isNotEmpty = !it.data?.data.isNullOrEmpty()
                    if (isNotEmpty) {
                        applyLoadedResource(pagination, requestedPage, it)
                    }
                }

                ResourceStatus.SUCCESS -> {
                    val isEmpty = it.data?.data.isNullOrEmpty()
                    if (isEmpty.not()) {
                        // If meta lacks a count, totalCount falls back to -1 and paging continues
                        // until a page comes back empty.
                        totalCount = it.data?.meta?.totalCount ?: -1
                        applyLoadedResource(pagination, requestedPage, it)
                    } else {
                        // An empty page after earlier content means the end of the feed: paging
                        // stops and the list stays visible.
                        if (segments.isNotEmpty()) {
                            hideErrorView()
                            adapter.setLoadMoreEnabled(false)
                        } else {
                            showError(it.message)
                        }
                    }
                    // The refresh spinner is cleared on SUCCESS and on failure, but never on
                    // LOADING.
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                else -> {
                    handleLoadError(it?.message)
                    binding.swipeRefreshLayout.isRefreshing = false
                }
            }
        }

    }

    /**
     * Appends when paginating. Otherwise it retags the results with page and either merges them or
     * replaces everything. With cache available, segments from the same page are removed, the new
     * ones go first and the rest follow: page-1 A,B plus page-2 C, refreshed with page-1 X,Y,
     * becomes X,Y,C.
     */
    fun applyLoadedResource(pagination: Boolean, page: Int, it: Resource<BaseModel<List<HomeSegment>>>) {
        CoroutineScope(Dispatchers.Main).launch {
            it.data?.data?.let { items ->
                if(pagination) {
                    //single render with pagination
                    items.forEach { it.segmentPage = page }
                    adapter.appendItems(items)
                } else {
                    val data = ArrayList(items)
                    data.forEach { it.segmentPage = page }

                    // This merge mutates the shared segments list directly and redraws it all,
                    // rather than going through replaceItems.
                    if (it.wasCacheAvailable == true) {
                        segments.removeAll(
                            segments.filter { it?.segmentPage == page }.toSet()
                        )
                        data.addAll(segments)
                        segments.clear()
                        segments.addAll(data)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.replaceItems(data)
                    }

                }
            }
            // Any successful render hides the shimmer or the error view.
            hideErrorView()
        }
    }

    // Pops the child back stack if possible, otherwise sends the app to the background unless triggered by a bottom tab click
    fun handleBackPress(isBottomTabClick: Boolean = false) {
        // Popping after state is saved would throw IllegalStateException, so in that case the
        // press does nothing.
        if (childFragmentManager.backStackEntryCount > 0) {
            if (!childFragmentManager.isStateSaved) {
                childFragmentManager.popBackStack()
            }
        } else if (!isBottomTabClick) {
            (ctx as AppCompatActivity).moveTaskToBack(true)
        }
    }

    fun popChildOrScrollTop() { //scroll to top if there are no retained fragments
        // More than one child fragment means screens are stacked here; popping from null
        // inclusively clears the whole child back stack.
        if (childFragmentManager.fragments.size > 1) {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            binding.forYouRecycler.scrollToPosition(0)
        }
    }

    /**
     * Fetches dashboard data, stores the reviewed flag from it, and shows a non-cancelable review
     * dialog only when reviewApp is true and reviewed is false.
     */
    fun checkReviewPrompt() {
        if (isDetached || isRemoving || !isAdded || ClassResolver.isReviewBlocked()) return


        val resourceLiveData = viewModel.loadDashboardData()
        resourceLiveData.observe(viewLifecycleOwner) {
            if (it.status == ResourceStatus.SUCCESS) {
                val review = it.data as? ReviewApp
                PrefUtils.setAppReviewed(review?.reviewed ?: false)

                if (review?.reviewApp == true && review.reviewed == false) {
                    lifecycleScope.launch {
                        // Waits until the fragment is resumed, so the dialog transaction is not
                        // committed after state is saved.
                        withResumed {
                            // show review dialog if modal not already shown
                            if (reviewDialog?.isAdded != true) {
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
     * Callbacks
     */

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The adapter's page plus one is the next page. With totalCount 10 and pageSize 4 there
        // are ceil(2.5)=3 pages, so page 3 is fetched and page 4 turns load-more off.
        this.page = page + 1
        if (totalCount != -1 && Math.ceil(totalCount.toDouble() / pageSize.toDouble()).toInt() < this.page) {
            adapter.setLoadMoreEnabled(false)
        } else {
            // Passing true keeps the page just set and appends rather than replacing.
            fetchSegments(true)
        }
    }
    override fun onRefresh() {
        // Show the shimmer only when nothing is on screen yet
        loadSegments(true,segments.isEmpty())
        EventBus.getDefault().post(EventMessage(null, 194))
    }

    /**
     * Lifecycle
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the fragment's later use, from view creation through back handling.
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate and unregistering in onDestroy keeps subscriptions alive across
        // view recreations.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with an inflater from the attached context instead of the one passed in.
        binding = HomeForYouBinding.inflate(LayoutInflater.from(ctx), container, false)
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Subscribers
     */


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Codes 148 and 179 hide and show the badge; 198 carries a MediaAction for top-highlight
        // content.
        when (event.eventCode) {


            148 -> {
                binding.notificationBadge.visibility = View.GONE
            }
            179 -> {
                binding.notificationBadge.visibility = View.VISIBLE
            }


            // Finds the content in the top_highlight segment whose id matches entityId, then
            // inserts the action or replaces the one with the same action name, and redraws that
            // segment.
            198 -> {
                val data = event.data as MediaAction
                val segment =
                        segments.firstOrNull { it?.viewOptions?.viewType == "top_highlight" }
                var content: HomeContent? = null
                segment?.let {
                    content = segment.content?.firstOrNull { it.id == data.entityId }

                    if (content?.meta?.userActions.isNullOrEmpty()) {
                        content?.meta = Community()
                        content?.meta?.userActions = ArrayList()
                        content?.meta?.userActions?.add(data)
                    } else {
                        val find =
                            content?.meta?.userActions?.find { it.action == data.action }
                        if (find == null) {
                            content?.meta?.userActions?.add(data)
                        } else {
                            val indexOf = content?.meta?.userActions?.indexOf(find)
                            indexOf?.takeIf { it != -1 }
                                ?.let { content?.meta?.userActions?.set(it, data) }
                        }
                    }

                    adapter.notifyItemChanged(it)
                }

                // Observed with the fragment as owner rather than viewLifecycleOwner. Analytics
                // are logged only after the server accepts the action.
                viewModel.submitMediaAction(data).observe(this) {
                    if (it.status == ResourceStatus.SUCCESS) {
                        val bundle = Bundle()
                        bundle.putString("source", "Home_Page")
                        // content stays null when no top_highlight segment or matching id exists,
                        // so every field falls back to an empty string.
                        bundle.putString("entityTitle", content?.title ?: "")
                        bundle.putString("entityId", content?.id ?: "")
                        bundle.putString("entityType", content?.entityType ?: "")
                        bundle.putString("entitySubType", content?.category ?: "")
                        bundle.putString("segmentName", event.secondData as? String ?: "")
                        bundle.putString("recommendationSource", content?.meta?.recommendationSource ?: "")
                        AnalyticsLogger.logEvent("spotlight_save_clicked", bundle)
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // A login change forces a full reload with shimmer, delayed until the fragment is resumed.
        lifecycleScope.launch {
            withResumed {
                loadSegments(force = true, true)
            }
        }
    }


    override fun onPause() {
        super.onPause()
        loadingDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The variants are read before setupViews and loadSegments so the first query includes
        // them, with "a" as the default.
        trendingVariant = ExperimentUtils.getVariant("trending-episodes", "a")
        episodeVariant = ExperimentUtils.getVariant("episode-baru", "a")
        setupViews()
        lifecycleScope.launch {
            withResumed {
                loadNotificationBadge()

            }
        }
        // A page of 1 forces a fetch on the first view; the shimmer appears only when no segments
        // are held.
        loadSegments(page == 1, segments.isEmpty())
    }
}
