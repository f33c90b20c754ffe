/*
 * Shows the search landing screen as a list of home segments fetched from DashboardViewModel for
 * page "search", with a shimmer, an error view and pull-to-refresh. All loading goes through
 * loadSegments. onResume loads only while nothing is loaded, whereas swipe refresh, a login change
 * or event code 197 force a reload. fetchSegments observes the view-model result, filters the
 * segments by view type, and then handles the result by status. For data it goes to
 * handleSegmentsResponse, which feeds the adapter, hides the shimmer and fills moengage_cards
 * segments. The segments list is handed to SegmentAdapter at creation and read by the empty checks
 * and the card loader.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment2 : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var binding: SearchFragmentBinding? = null
    private lateinit var adapter:SegmentAdapter
    /**
     * Entries are nullable, so every lookup uses safe calls. Whether this list is empty decides
     * whether a non-forced load fetches and whether a failure shows the error view.
     */
    private val segments=ArrayList<HomeSegment?>()
    private val viewModel by viewModels<DashboardViewModel>()
    /**
     * Captured in onAttach. It is used for the layout manager, for card loading and for the
     * HomeActivity cast in navigateBack.
     */
    private lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx=context
    }


    fun getBinding(): SearchFragmentBinding {
        // Throws if called before onCreateView or after onDestroyView.
        return binding!!
    }


    override fun onRefresh() {
        loadSegments(forced = true, showLoader = true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchFragmentBinding.inflate(inflater, container, false)
        // Registration is paired with unregister in onDestroyView, so the subscribers below only
        // receive events while a binding exists.
        EventBus.getDefault().register(this)

        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        binding = null
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Only code 197 triggers a reload, which is forced and skips the shimmer. Every other
        // EventMessage code is ignored.
        if (event.eventCode == 197) {
            loadSegments(forced = true, showLoader = false)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(event: LoginChangeEvent) {
        loadSegments(forced = true, showLoader = false)
    }

    /**
     * A non-forced call fetches only while segments is empty. For example, resuming with content
     * already shown does nothing, while a swipe refresh passes forced=true and shows the shimmer.
     */
    private fun loadSegments(forced: Boolean = false, showLoader: Boolean = true) {
        if (forced || segments.isEmpty()) {
            if (showLoader) showShimmer()
            fetchSegments()
        }
    }

    override fun onResume() {
        super.onResume()
        loadSegments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {

        getBinding().swipeRefresh.setOnRefreshListener(this)
        // setupViews runs from onViewCreated, so this event is logged every time the view is
        // created.
        AnalyticsLogger.logEvent("search_page_opened",
            Bundle().apply {
                putString("screen_name", "Search_Page")
                putString("previousScreen", "Home_Page")
            })

        getBinding().searchIcon.setOnClickListener {
            onSearchIconClick(it)
        }

        getBinding().errorView.setOnReturnClick {

            onErrorRetry()

        }

        setupRecyclerView()
    }

    private fun onErrorRetry() {
        // Clears the custom layout first. The following non-forced load then fetches only if
        // nothing is loaded yet.
        getBinding().errorView.replaceCustomLayout(null)
        loadSegments()
    }

    private fun onSearchIconClick(view: View) {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_SEARCH_PAGE", null, "NavSearch_Page", ""))

    }

    private fun setupRecyclerView() {
        getBinding().recyclerSearch.layoutManager =
            CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        when {
            // The adapter is a fragment field and outlives the view. After onDestroyView and
            // onCreateView, the new RecyclerView is attached to the existing adapter instead of a
            // fresh one.
            !::adapter.isInitialized -> {
                adapter = SegmentAdapter(getBinding().recyclerSearch, segments, null, "NavSearch")

            }
            else -> {
                // reuse the existing adapter with the new recycler view
                adapter.setupRecyclerView(getBinding().recyclerSearch)
            }
        }
        getBinding().recyclerSearch.adapter = adapter

    }

    private fun showShimmer() {
        getBinding().errorView.showCustomLayout(R.layout.shimmer_nav_search)
    }

    private fun hideShimmer() {
        getBinding().errorView.hide()
    }

    private fun showError(error: String?) {
        adapter.setLoadMoreEnabled(false)
        getBinding().errorView.handleError(error,type = "Nav_Search",errorName = error)
    }

    private fun showFailure(error: String?) {
        // If segments are already on screen, a failure only hides the shimmer and keeps the old
        // content. If none are loaded, the error view is shown.
        if (segments.isEmpty()) {
            showError(error)
        } else {
            hideShimmer()
        }
    }


    fun fetchSegments(loadMore: Boolean = false) {

        // No fetch starts once the fragment is detached or being removed.
        if (isDetached || isRemoving) {
            return
        }


        val params = hashMapOf("page" to "search")
        viewModel.fetchDashboardSection(params, "")
            .observe(viewLifecycleOwner) { res ->

                getBinding().swipeRefresh.isRefreshing = false
                res?.data?.data?.let {
                    val filteredList = ArrayList<HomeSegment>()
                    for (home in it) {
                        // Filter rules: "ads" are kept only if they have content and the stored
                        // user is not subscribed; a null user drops them, because null==false is
                        // false. "moengage_cards" are always kept, since loadMoengageCards fills
                        // their content later. Any other type needs content unless
                        // dynamicSegmentType is USER_SELECTED_GENRES.
                        when (home.viewOptions?.viewType) {
                            "ads" -> {
                                if (!home.content.isNullOrEmpty()&&PrefUtils.getUser()?.isSubscribed==false) filteredList.add(home)
                            }
                            "moengage_cards" -> filteredList.add(home)

                            else -> {
                                if (!home.content.isNullOrEmpty() || home.dynamicSegmentType == "USER_SELECTED_GENRES") {
                                    filteredList.add(home)
                                }
                            }
                        }
                    }
                    // Writes the filtered list back into the response, so the status handling
                    // below sees only the kept segments.
                    res.data?.data = filteredList

                }

                when (res?.status) {
                    ResourceStatus.LOADING -> {
                        // A LOADING emission with data is shown at once. An empty one leaves the
                        // shimmer running until a later status arrives.
                        res.data?.data?.let {
                            if (it.isNotEmpty()) {
                                handleSegmentsResponse(
                                    loadMore,
                                    res
                                )
                            }
                        }
                    }

                    ResourceStatus.SUCCESS -> {
                        val list = res.data?.data
                        when {
                            !list.isNullOrEmpty() -> handleSegmentsResponse(
                                loadMore,
                                res
                            )
                            // When the filtered success list is empty but content is already
                            // loaded, that content stays and load-more is turned off. With nothing
                            // loaded, the response message is shown as an error.
                            segments.isNotEmpty() -> {
                                hideShimmer()
                                adapter.setLoadMoreEnabled(false)
                            }
                            else -> {
                                hideShimmer()
                                showError(res.message)
                            }
                        }
                    }

                    else -> {
                        // Any other status, including a null response, hides the shimmer and then
                        // defers to showFailure.
                        hideShimmer()
                        showFailure(res?.message)
                    }
                }
            }

    }


    /**
     * loadMore appends the segments; otherwise the adapter gets a copy to replace its items. Card
     * loading and hiding the shimmer run for any non-null payload, even an empty one.
     */
    private fun handleSegmentsResponse(loadMore: Boolean, it: Resource<BaseModel<List<HomeSegment>>>) {
        it.data?.data?.let { newSegments ->
            if (loadMore) {
                adapter.appendItems(newSegments)
            } else {
                adapter.replaceItems(ArrayList(newSegments))
            }
            loadMoengageCards()
            hideShimmer()
        }
    }


   /*
       *  Loads the card content for every segment of type moengage_cards.
    */

    private fun loadMoengageCards() {
        // Runs on the main dispatcher inside lifecycleScope. Each position comes from indexOf,
        // which finds the first equal entry. Only the first category id is used, or an empty
        // string when the segment has none.
        lifecycleScope.launch(Dispatchers.Main) {
            val moengageCardsSegments = segments.filter { it?.viewOptions?.viewType == "moengage_cards" }
            moengageCardsSegments.forEach { homeSegment ->
                val position = segments.indexOf(homeSegment)
                val categoryId = homeSegment?.viewOptions?.moengageCategories?.firstOrNull() ?: ""
                AppUtils.loadSegmentContent(
                    ctx,
                    categoryId,
                    position,
                    segments,
                    adapter
                )
            }
        }
    }

    fun navigateBack() {
        // Pops one child back-stack entry if any exist; otherwise it switches HomeActivity to its
        // home tab. The cast throws if the attached context is not a HomeActivity.
        if(childFragmentManager.backStackEntryCount>0){
            childFragmentManager.popBackStack();
        }
        else{
            (ctx as HomeActivity).selectHomeTab()
        }
    }

    companion object {

        fun newInstance():SearchFragment2 {
            return SearchFragment2()
        }
    }
}
