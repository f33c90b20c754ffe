/*
 * Shows a paged list of collection items of entity type catalog and subtype audiobook, ten per
 * request. The first page loads when the view is created and again on each retry, and the
 * adapter's load-more callback fetches later pages. For each request the fragment observes a view
 * model result: a non-empty list is appended to or replaces the adapter contents, an empty list
 * stops paging, and a failure shows the error view. Toolbar clicks either go back or post a search
 * event.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

class CollectionFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var binding: CollectionAudiobookBinding
    /**
     * Set in onAttach, which runs before onCreateView, so initViews and onBackClick can read it.
     */
    private lateinit var ctx: Context
    private lateinit var adapter: CatalogChannelAdapter
    private val viewModel: CollectionViewModel by viewModels()
    /**
     * Handed to the adapter in initViews, and read by the empty-page branch to tell whether
     * anything is already shown.
     */
    private var items = arrayListOf<Any>()
    /**
     * Page number sent with the next request; reset to 1 on every load that does not append.
     */
    private var page = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = CollectionAudiobookBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        binding.errorView.reset()
        loadItems(false)
        val bundle = Bundle()
        bundle.putString("screen_name", "Collection_Noicebook")
        bundle.putString("previousScreen", "Collection_Page")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    /**
     * Stores the next page number: page 1 with 10 items loaded requests page 2. A total under 10
     * items turns paging off instead.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        if (totalItemsCount > 9) {
            loadItems(true)
        } else {
            adapter.setLoadMoreEnabled(false)
        }
    }

    private fun initViews() {
        binding.toolbar.setBackClick { onBackClick() }
        binding.toolbar.setRightIconListener { openSearch() }
        binding.errorView.setOnReturnClick { onRetryClick() }
        adapter = CatalogChannelAdapter(binding.myAudioBookRecycler, items, this, "Collection_My_Noicebook")
        binding.myAudioBookRecycler.adapter = adapter
        val spacing = ctx.resources.getDimensionPixelSize(R.dimen.dp1)
        binding.myAudioBookRecycler.addItemDecoration(SpacingItemDecoration(spacing))
        binding.errorView.setOnReturnClick { onErrorRetry() }
    }

    private fun loadItems(loadMore: Boolean) {
        if (!loadMore) page = 1
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["limit"] = "10"
        params["entityType"] = "catalog"
        params["entitySubType"] = "audiobook"
        // Each call observes a new result bound to the view lifecycle, so its observer stops when
        // the view is destroyed. A payload that is not a List casts to null and is handled like an
        // empty page.
        viewModel.fetchCollectionItems(params).observe(viewLifecycleOwner, { result ->
            if (result?.status == ResourceStatus.SUCCESS) {
                val catalogResult = result?.data as? List<*>
                if (!catalogResult.isNullOrEmpty()) {
                    if (loadMore) {
                        // The adapter gets a copy of the result, not the response list itself.
                        adapter.appendItems(java.util.ArrayList(catalogResult))
                    } else {
                        adapter.replaceItems(java.util.ArrayList(catalogResult))
                    }
                    showDataView()
                } else {
                    // An empty page after items exist ends paging. An empty first load hides the
                    // loader and ends paging too.
                    if (items.isNotEmpty() && loadMore) {
                        adapter.setLoadMoreEnabled(false)
                        showDataView()
                    } else {
                        adapter.setLoadMoreEnabled(false)
                        showDataView()
                    }
                }
            } else {
                showErrorMessage(result?.message)
            }
        })
    }

    private fun showDataView() {
        binding.loader.visibility = View.GONE
        binding.errorView.hide()
    }

    private fun showLoader() {
        binding.errorView.hide()
        binding.loader.visibility = View.VISIBLE
    }

    /**
     * Paging stays off until a retry reloads the first page, and the message is passed as both the
     * text and the error name.
     */
    private fun showErrorMessage(message: String?) {
        adapter.setLoadMoreEnabled(false)
        binding.loader.visibility = View.GONE
        binding.errorView.handleError(message, errorName = message, type = "Collection_Noicebook")
    }

    /**
     * Assumes the host activity is an AppCompatActivity; any other host throws ClassCastException
     * here.
     */
    private fun onBackClick() {
        (ctx as AppCompatActivity).onBackPressed()
    }

    private fun openSearch() {
        EventBus.getDefault()
            .post(OpenIndexEvent("OPEN_SEARCH_PAGE", null, "AudioBook_Page"))
    }

    /**
     * Clears the error view and reloads from page 1, so the adapter contents are replaced.
     */
    private fun onRetryClick() {
        binding.errorView.reset()
        loadItems(false)
    }

    private fun onErrorRetry() {
        binding.errorView.reset()
        loadItems(false)
    }
}
