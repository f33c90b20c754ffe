/*
 * Shows a themed page as a paged list of home segments. The page key, optional title and tracking
 * extras come from the arguments, and the dashboard view model is asked for sections one page at a
 * time. Each response is filtered and handed to a segment adapter. setupToolbar builds the adapter
 * inside onViewCreated before the first load starts, and scroll-driven onLoadMore raises
 * currentPage and loads again. When no title was passed in, it is fetched separately, and the
 * "theme page opened" event is sent from that fetch instead.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

/**
 * Implements the load-more listener so the adapter, which gets this fragment at creation, can ask
 * for the next page.
 */
class ThemePageFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var ctx: Context
    private var binding: FragmentThemePageBinding? = null
    private var adapter: SegmentAdapter? = null
    private var pageValue: String? = null
    private var pageTitle: String? = null
    private var permissionHelper: PermissionRequester? = null
    private var extraData: ExtraData? = null
    private val viewModel: DashboardViewModel by viewModels()
    private var segments = ArrayList<HomeSegment?>()
    /**
     * Sent as the "offset" query value; starts at 1 and goes back to 1 on every fresh load.
     */
    private var currentPage: Int = 1
    /**
     * Sent as the "limit" query value on every request.
     */
    private val pageSize: Int = 4

    /**
     * Throws if called before onCreateView or after onDestroy has cleared binding.
     */
    private val requireBinding get() = binding!!
    companion object {
        fun newInstance(
            pageValue: String,
            pageTitle: String?,
            extraData: ExtraData?
        ): ThemePageFragment {
            return ThemePageFragment().apply {
                // Keys written here must match the ones onCreate reads back.
                arguments = Bundle().apply {
                    putString("theme_page_value", pageValue)
                    putString("theme_page_title", pageTitle)
                    putParcelable("EXTRA_DATA", extraData)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageValue = arguments?.getString("theme_page_value")
        pageTitle = arguments?.getString("theme_page_title")
        arguments?.let {
            // API 33 and above use the typed lookup; older versions use the deprecated one with a
            // safe cast, so a value of another type becomes null.
            extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        }
        // Built here rather than as a field initializer because getString needs the fragment
        // attached; permissions is already set, since property initializers run at construction.
        permissionHelper = PermissionRequester(
            this, permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentThemePageBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // The title is fetched only when none was passed; otherwise the passed title is kept.
        if (pageTitle.isNullOrEmpty()) {
            pageValue?.let { loadTitle(it) }
        }
        // Runs after setupToolbar so the adapter exists when results arrive.
        loadSegments(false)
    }

    private fun loadSegments(isLoadMore: Boolean) {
        if (isDetached || isRemoving) return
        // A fresh load starts again from the first page; load-more keeps the page set by
        // onLoadMore.
        if (!isLoadMore) {
            currentPage = 1
        }
        val queryMap = HashMap<String, String>()
        queryMap["page"] = pageValue.toString()
        queryMap["offset"] = currentPage.toString()
        queryMap["limit"] = pageSize.toString()

        viewModel.fetchDashboardSection(queryMap, "").observe(
            viewLifecycleOwner
        ) { resource ->
            // Keep only the segments that have something to show for the current user
            resource?.data?.data?.let { segmentList ->
                resource.data?.data = segmentList.filter { segment ->
                    when {
                        // Ads are checked first, so an ads segment with content is dropped for a
                        // subscribed user. A null current user also drops it, because null ==
                        // false is false.
                        segment.viewOptions?.viewType == "ads" -> {
                            !segment.content.isNullOrEmpty() && PrefUtils.currentUser?.isSubscribed == false
                        }
                        // Any other segment with content is kept.
                        !segment.content.isNullOrEmpty() -> true
                        // An empty livestream segment is kept only when the user may create a live
                        // room. Empty moengage_cards segments are kept so trackMoengageCards can
                        // find them.
                        segment.viewOptions?.viewType == "livestream" &&
                                PrefUtils.currentUser?.meta?.live?.canCreateLiveRoom == true -> true
                        else -> segment.viewOptions?.viewType == "moengage_cards"
                    }
                }
            }

            when (resource?.status) {
                // No action, so the shimmer from setupToolbar or reloadPage stays visible.
                ResourceStatus.LOADING -> {
                }

                ResourceStatus.SUCCESS -> {
                    if (!resource.data?.data.isNullOrEmpty()) {
                        successResponse(isLoadMore, resource)
                    } else if (segments.isNotEmpty()) {
                        hideLoading()
                        adapter?.setLoadMoreEnabled(false)
                    } else {
                        hideLoading()
                        showError(resource.message)
                    }
                }

                else -> {
                    // Failure or a null resource; showError decides whether to show the error view
                    // or only hide the shimmer.
                    hideLoading()
                    showError(resource?.message)
                }
            }
        }
    }

    private fun trackMoengageCards() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Each kept moengage_cards segment is passed with its index and its first category, or
            // an empty string if it has none. indexOf returns the first equal match, so equal
            // segments share one position.
            segments
                .filter { it?.viewOptions?.viewType == "moengage_cards" }
                .forEach { homeSegment ->
                    val position = segments.indexOf(homeSegment)
                    AppUtils.loadSegmentContent(
                        ctx,
                        homeSegment?.viewOptions?.moengageCategories?.firstOrNull() ?: "",
                        position, segments, adapter
                    )
                }
        }
    }

    private fun showError(message: String?) {
        // The error view is shown only when nothing is listed, so already loaded items stay
        // visible after a failed load-more.
        if (segments.isEmpty()) {
            showErrorView(message)
        } else {
            hideLoading()
        }
    }

    private fun showErrorView(message: String?) {
        adapter?.setLoadMoreEnabled(false)
        requireBinding.errorView.handleError(message, type = "theme_page_value", errorName = message)
    }

    private fun successResponse(
        isLoadMore: Boolean,
        t: Resource<BaseModel<List<HomeSegment>>>
    ) {
        t.data?.data?.let {
            // Load-more appends; a fresh load replaces the items with a copy of the response list.
            if (isLoadMore) {
                adapter?.appendItems(it)
            } else {
                adapter?.replaceItems(ArrayList(it))
            }
            // Runs after every successful update so newly added card segments are processed too.
            trackMoengageCards()
            hideLoading()
        }
    }

    private fun hideLoading() {
        requireBinding.errorView.hide()
    }

    private fun setupToolbar() {
        // The shimmer is the placeholder until the first response hides it or shows an error.
        requireBinding.errorView.showCustomLayout(R.layout.shimmer_theme_page)
        requireBinding.toolbar.setToolbarTitle(pageTitle.orEmpty())
        requireBinding.toolbar.setBackClick { navigateBack() }
        requireBinding.errorView.setOnReturnClick { reloadPage() }
        setupRecycler()
        // Sent here only when a title is already known; otherwise loadTitle sends it after a
        // successful fetch.
        if (pageTitle.isNullOrEmpty().not()) {
            EventTracker.getInstance().apply {
                put("theme page name", pageTitle.orEmpty())
                put("segment name", extraData?.segmentName.orEmpty())
                // Missing positions are sent as empty strings.
                put("segment position", extraData?.segmentPosition ?: "")
                put("entity position", extraData?.entityPosition ?: "")
                track("theme page opened")
            }
        }
    }

    private fun navigateBack() {
        requireActivity().onBackPressed()
    }

    private fun reloadPage() {
        // The shimmer is shown again and paging restarts from page 1.
        requireBinding.errorView.showCustomLayout(R.layout.shimmer_theme_page)
        this@ThemePageFragment.loadSegments(false)
    }

    private fun setupRecycler() {
        adapter = SegmentAdapter(
            requireBinding.recyclerThemedPages,
            segments,
            this,
            "ThemePage",
            permissionHelper
        )
        requireBinding.recyclerThemedPages.adapter = adapter
        if (pageTitle.isNullOrEmpty().not()) {
            adapter?.setPageTitle(pageTitle)
        }
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The adapter's page number is bumped by one. For example, page 2 sets currentPage to 3,
        // and offset "3" is requested.
        currentPage = page + 1
        loadSegments(true)
    }

    /**
     * The notification permission that permissionHelper requests.
     */
    val permissions = arrayListOf(
        Manifest.permission.POST_NOTIFICATIONS,
    )

    fun loadTitle(pageValue: String) {
        viewModel.getPageContent(pageValue).observe(
            viewLifecycleOwner
        ) {
            // Any other status is ignored, so the toolbar title stays empty and no open event is
            // sent.
            if (it?.status == ResourceStatus.SUCCESS) {
                this.pageTitle = it.data?.data?.title
                requireBinding.toolbar.setToolbarTitle(pageTitle.orEmpty())
                // The adapter may already hold segments, so it gets the title as well as the
                // toolbar.
                adapter?.setPageTitle(pageTitle)

                EventTracker.getInstance().apply {
                    put("theme page name", pageTitle.orEmpty())
                    put("segment name", extraData?.segmentName.orEmpty())
                    put("segment position", extraData?.segmentPosition ?: "")
                    put("entity position", extraData?.entityPosition ?: "")
                    track("theme page opened")
                }
            }
        }
    }
}
