/*
 * Shows one home segment's ranked content as a paged list, with a shimmer placeholder while
 * loading and an error view on failure. newInstance stores the arguments, onCreate reads them
 * back, and onViewCreated starts a load of page 1 through DashboardViewModel.getSegmentContent. A
 * successful page goes to applySegment, which builds the recycler once and then replaces or
 * appends items. The adapter calls onLoadMore to fetch later pages. The binding and adapter exist
 * only between onCreateView and onDestroyView.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel

class TrendingFragment : PodcastAndTrendingFragmentBase(), LoadMoreAdapter.OnLoadMoreListener {

    private var segmentId = ""
    private var viewType = ""
    private var _binding: DashboardTrendingBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    val binding: DashboardTrendingBinding
        get() = _binding!!
    private var adapter: TrendingAdapter? = null
    private var segment: HomeSegment? = null
    private var extraData: ExtraData? = null

    private val viewModel: DashboardViewModel by viewModels()

    private lateinit var ctx: Context

    /**
     * Given to TrendingAdapter when it is built. loadData checks whether it is empty to tell an
     * empty later page apart from an empty first result.
     */
    private val items = ArrayList<HomeContent>()
    /**
     * This 1-based page is reset to 1 on a fresh load and advanced by onLoadMore.
     */
    var page = 1
    val pageSize = 10

    var initialLoad = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    companion object {
        fun newInstance(
            segmentId: String,
            viewType: String,
            extraData: ExtraData?,
        ): TrendingFragment {
            val args = Bundle()
            args.putString("segment_id", segmentId)
            args.putString("view_type", viewType)
            args.putParcelable("EXTRA_DATA", extraData)

            return TrendingFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        segmentId = arguments?.getString("segment_id") ?: ""
        // A missing view type falls back to "top_ranking_podcast", which picks the episode shimmer
        // in showShimmer.
        viewType = arguments?.getString("view_type") ?: "top_ranking_podcast"
        extraData = arguments?.getParcelable<ExtraData>("EXTRA_DATA")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DashboardTrendingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Clearing the adapter makes setupRecycler build a new one against the next binding when
        // the view is recreated.
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        showShimmer()
        loadData(false)
    }

    private fun loadData(isLoadMore: Boolean) {
        if (isDetached || isRemoving) return
        if (!isLoadMore) page = 1

        // Each call adds a fresh observer tied to the view lifecycle. LOADING emissions are
        // ignored, so only the final result acts.
        getViewModel()
            .getSegmentContent(segmentId, page, pageSize)
            .observe(viewLifecycleOwner) { resource ->
                if (resource?.status == ResourceStatus.LOADING) return@observe

                // Only the first segment of the response is used. If its content is non-empty, it
                // is applied. If it is empty after earlier pages, loading stops quietly. Anything
                // else shows the error view.
                if (resource?.status == ResourceStatus.SUCCESS && !resource.data?.data.isNullOrEmpty()) {
                    if (!resource.data?.data?.get(0)?.content.isNullOrEmpty()) {
                        applySegment(resource.data?.data?.get(0), isLoadMore)
                        return@observe
                    }
                    // An empty page after earlier ones means there is nothing more to load
                    if (items.isNotEmpty()) {
                        adapter?.setLoadMoreEnabled(false)
                        clearErrorView()
                        return@observe
                    }
                    showError(resource.message)
                    return@observe
                }

                showError(resource?.message)
            }
    }

    @JvmName("viewModelInstance")
    private fun getViewModel(): DashboardViewModel {
        return viewModel
    }

    private fun showShimmer() {
        // Any other view type shows no shimmer.
        when (viewType) {
            "top_ranking_podcast" -> binding.errorView.showCustomLayout(R.layout.shimmer_trending_episode)
            "top_ranking_noicemaker" -> {
                binding.errorView.showCustomLayout(
                    R.layout.shimmer_top_noicemaker
                )
            }

            "top_ranking_audiobook" -> {
                binding.errorView.showCustomLayout(
                    R.layout.shimmer_top_audiobook
                )
            }
            "top_ranking_audioseries" -> {
                binding.errorView.showCustomLayout(
                    R.layout.shimmer_top_audiobook
                )
            }
        }
    }

    private fun applySegment(data: HomeSegment?, isLoadMore: Boolean) {
        if (page == 1)
            // Only page 1 gets a "id_type_heading" item at index 0, and only when the segment has
            // a description, so the header appears once at the top.
            data?.let { if (!it.description.isNullOrEmpty()) data.content?.add(0, HomeContent("id_type_heading")) }

        this.segment = data
        // This is a no-op after the first call, so the layout and decoration come from the first
        // segment received.
        setupRecycler()

        if (isLoadMore) {
            adapter?.appendItems(segment?.content ?: ArrayList())
        } else
            adapter?.replaceItems(segment?.content ?: ArrayList())
        clearErrorView()

    }

    private fun setupRecycler() {
        if (adapter != null) return

        val recyclerTrending = binding.recyclerTrending
        val span = segment?.viewOptions?.indexPage?.span

        // For example, a span of 2 gives a two-column grid, while a null span or a span of 1 gives
        // a plain vertical list. GridLayoutManager extends LinearLayoutManager, so both fit this
        // type.
        val layoutManager: LinearLayoutManager = if (span != null && span > 1) {
            GridLayoutManager(ctx, span, RecyclerView.VERTICAL, false)
        } else
            LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)

        recyclerTrending.layoutManager = layoutManager

        adapter = TrendingAdapter(
            binding.recyclerTrending,
            this,
            items,
            viewType,
            extraData,
            segment?.description
        )
        recyclerTrending.adapter = adapter
        val spacing = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        val decoration =
            SpacingItemDecoration(spacing, 5, 0, !segment?.description.isNullOrEmpty(), true)
        recyclerTrending.addItemDecoration(decoration)
    }

    override fun onLoadMore(current_page: Int, total_items: Int, view: RecyclerView) {
        // If the adapter reports page 1, page 2 is fetched next. A total_items of 0 turns off
        // further paging instead.
        page = current_page + 1
        if (total_items > 0)
            loadData(true)
        else
            adapter?.setLoadMoreEnabled(false)
    }

    private fun showError(message: String?) {
        binding.errorView.apply {
            handleError(message, null, "Nav_Search", message)
        }
    }

    private fun clearErrorView() {
        binding.errorView.hide()
    }

    private fun setupListeners() {
        // Retry shows the shimmer again and reloads from page 1.
        binding.errorView.setOnReturnClick {
            showShimmer()
            loadData(false)
        }
    }
}
