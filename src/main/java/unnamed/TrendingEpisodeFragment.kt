/*
 * Shows a paged list of trending episode content in two stages. onViewCreated shows a shimmer and
 * calls loadTrendingEpisodes, which fetches the "trendingepisode" dashboard section. When that
 * returns segments, updateSegmentId keeps the first segment's id and calls loadSegment, which
 * fetches that segment's content one page at a time. bindSegment builds the recycler once, then
 * replaces or appends rows. Later pages come through onLoadMore, and the error view serves as both
 * loading shimmer and error screen, whose retry restarts the whole chain.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.rest.Resource

class TrendingEpisodeFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {
    companion object {
        /**
         * The argument key written here must match the one onCreate reads back into extraData.
         */
        fun newInstance(extraData: ExtraData?): TrendingEpisodeFragment {
            val fragment = TrendingEpisodeFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_DATA", extraData)
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: TrendingEpisodeBinding? = null
    private lateinit var ctx: Context
    private val viewModel: DashboardViewModel by viewModels()
    private var segment: HomeSegment? = null
    private var segmentId: String? = null
    private var adapter: TrendingAdapter? = null
    private var extraData: ExtraData? = null
    /**
     * This is only valid between onCreateView and onDestroyView, and the !! throws if it is read
     * outside that window.
     */
    private val _binding: TrendingEpisodeBinding
        get() = binding!!
    /**
     * This list is handed to the adapter when the adapter is created, and its emptiness decides
     * whether a failed or empty response shows the error screen or just hides the loader.
     */
    private val items = ArrayList<HomeContent>()
    private var page = 1
    private val pageSize = 10
    private var hasMore = true

    /**
     * The stored page is one past the value passed in, so a callback with page 1 makes the next
     * request ask for page 2. With no items counted, paging is switched off instead of requesting.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, recyclerView: RecyclerView) {
        this.page = page + 1
        if (totalItemsCount > 0) {
            loadSegment(true)

        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }

    /**
     * Each call observes a new request. A first load resets to page 1, and a null segmentId is
     * sent as an empty string.
     */
    private fun loadSegment(isLoadMore: Boolean) {
        if (!isLoadMore) page = 1
        viewModel.getSegmentContent(segmentId ?: "", page, pageSize)
            .observe(viewLifecycleOwner) { cv ->
                when {
                    // LOADING emissions are ignored here, and only SUCCESS or failure changes the
                    // screen.
                    cv?.status == ResourceStatus.LOADING -> return@observe
                    cv?.status == ResourceStatus.SUCCESS -> {
                        val baseModel = cv?.data as? BaseModel<List<HomeSegment>>
                        val segList = baseModel?.data as? List<HomeSegment>
                        if (!segList.isNullOrEmpty()) {
                            // Only the first returned segment is used. An empty content list after
                            // earlier pages means the end of paging, so load more is disabled
                            // rather than showing an error.
                            if (!segList[0]?.content.isNullOrEmpty()) {
                                bindSegment( segList[0],isLoadMore)
                            } else {
                                if (items.isNotEmpty()) {
                                    adapter?.setLoadMoreEnabled(false)
                                    hideLoading()
                                } else {
                                    showErrorView(cv?.message)
                                }
                            }
                        } else {
                            showErrorView(cv?.message)
                        }
                    }
                    else -> showErrorView(cv?.message)
                }
            }
    }

    private fun showErrorOrEmpty(message: String?) {
        if (items.isEmpty()) {
            showErrorView(message)
        } else {
            hideLoading()
        }
    }

    private fun bindSegment(segment: HomeSegment?,isLoadMore: Boolean) {

        // The first page gets a heading row when the segment has a description
        if (page == 1 && !segment?.description.isNullOrEmpty()) {
            segment?.content?.add(0, HomeContent("id_type_heading"))
        }
        this.segment = segment
        // After the first call this returns at once, so the layout and decoration come from the
        // first bound segment only.
        setupRecyclerView()
        if (isLoadMore) {
            adapter?.appendItems(this.segment?.content ?: ArrayList())
        } else {
            adapter?.replaceItems(this.segment?.content ?: ArrayList())
        }
        hideLoading()
    }

    /**
     * Callers check that the list is non-empty before calling, since index 0 is read directly. A
     * null id is stored as an empty string.
     */
    private fun updateSegmentId(cv: Resource<BaseModel<List<HomeSegment>>>?) {
        val baseModel = cv?.data as? BaseModel<List<HomeSegment>>
        val segList = baseModel?.data as? List<HomeSegment>
        if (segList != null) {
            segmentId = segList[0].id ?: ""

            loadSegment(false)
        }
    }

    private fun hideLoading() {
        _binding.errorView.hide()
    }

    private fun bindListeners() {
        _binding.header.setBackClick { onBackClick() }
        _binding.errorView.setOnReturnClick { onReturnClick() }
    }

    private fun onBackClick() {
        (ctx as AppCompatActivity).onBackPressed()
    }

    /**
     * Retry goes back to the section request, so the segment id is looked up again.
     */
    private fun onReturnClick() {
        showShimmer()
        loadTrendingEpisodes()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraData = arguments?.getParcelable("EXTRA_DATA")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TrendingEpisodeBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        showShimmer()
        loadTrendingEpisodes()

        Analytics.Builder()
            .put("segmentName", extraData?.segmentName?:"")
            .put("source", extraData?.source?:"")
            .put("tileName", extraData?.title?:"")
            .track("top charts opened")


    }

    private fun setupRecyclerView() {
        if (adapter != null) {
            return
        }
        // GridLayoutManager extends LinearLayoutManager, so both fit this type. A span of 2 gives
        // a two-column grid, while a null, 0 or 1 span gives a single list.
        val layoutManager: LinearLayoutManager =
            if ((segment?.viewOptions?.indexPage?.span ?: 0) > 1) {
                GridLayoutManager(ctx, segment!!.viewOptions!!.indexPage!!.span!!, RecyclerView.VERTICAL, false)
            } else {
                LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            }
        _binding.recyclerTrending.layoutManager = layoutManager
        adapter = TrendingAdapter(
            _binding.recyclerTrending,
            this,
            items,
            "trending_episode",
            extraData,
            segment?.description ?: "",
        )
        _binding.recyclerTrending.adapter = adapter

        // The decoration is added only on this first setup, and its flag follows the same
        // description check that adds the heading row.
        _binding.recyclerTrending.addItemDecoration(
            SpacingItemDecoration(
                ctx.resources.getDimensionPixelSize(R.dimen.dp16), 5,
                0, segment?.description.isNullOrEmpty().not(), false
            )
        )
    }

    /**
     * The adapter is cleared with the binding, so the next view gets a fresh adapter and
     * decoration from setupRecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null

    }

    private fun showErrorView(message: String?) {
        _binding.errorView.handleError(message, type = "Nav_Search", errorName = message)
    }

    private fun showShimmer() {
        _binding.errorView.showCustomLayout(R.layout.shimmer_trending_episode)
    }

    private fun loadTrendingEpisodes() {
        // No request is made once the fragment is detached or being removed.
        if (isDetached || isRemoving) {
            return
        }
        val bodyTrending = HashMap<String, String>()
        bodyTrending["page"] = "trendingepisode"
        viewModel.fetchDashboardSection(bodyTrending, "")
            .observe(viewLifecycleOwner) { cv: Resource<BaseModel<List<HomeSegment>>>? ->
                val baseModel = cv?.data as? BaseModel<List<HomeSegment>>
                val segList = baseModel?.data as? List<HomeSegment>
                // The segment list is copied with toList and written back into the model before
                // the status is checked.
                val list = segList?.let { it.toList() }
                baseModel?.data = list
                when (cv?.status) {
                    // If a LOADING emission already carries segments, the segment load starts
                    // without waiting for SUCCESS.
                    ResourceStatus.LOADING -> {
                        val baseModel = cv?.data as? BaseModel<List<HomeSegment>>
                        val segList = baseModel?.data as? List<*>
                        if (!segList.isNullOrEmpty()) {
                            updateSegmentId(cv)
                        }
                        return@observe
                    }
                    ResourceStatus.SUCCESS -> {
                        val baseModel = cv?.data as? BaseModel<List<HomeSegment>>
                        val segList = baseModel?.data as? List<*>

                        if (!segList.isNullOrEmpty()) {
                            // An empty section response skips the segment request and goes
                            // straight to the error screen.
                            updateSegmentId(cv)
                        } else {
                            hideLoading()
                            showErrorView(cv?.message)
                        }
                    }
                    else -> {
                        // On failure, the error screen appears only when no items are held;
                        // otherwise the loader is just hidden.
                        hideLoading()
                        showErrorOrEmpty(cv?.message)
                    }
                }

            }
    }
}
