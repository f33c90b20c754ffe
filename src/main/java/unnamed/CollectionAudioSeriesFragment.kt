/*
 * Shows a paged list of the user's collected audio series, loading it through CollectionViewModel
 * ten items per request. onViewCreated wires the views and adapter, clears the error view, fetches
 * page 1 and logs a screen view. Each fetch sends the current page with fixed query filters, then
 * either replaces or appends the adapter's items. The adapter calls onLoadMore to ask for the next
 * page. A failed or null response hides the loader, stops paging and shows the error view, whose
 * retry click reloads from page 1.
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

class CollectionAudioSeriesFragment: BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {
    lateinit var binding: CollectionAudioSeriesBinding
    private lateinit var adapter: CatalogChannelAdapter
    /**
     * List given to the adapter at setup; the success handler checks it to tell an empty later
     * page from an empty first page.
     */
    private var items = ArrayList<Any>()
    private lateinit var ctx: Context
    /**
     * Page number sent with each request: reset to 1 for a fresh load, and set by onLoadMore
     * before an appending fetch.
     */
    private var page = 1
    private val viewModel: CollectionViewModel by viewModels<CollectionViewModel>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // ctx is kept here because setupViews reads resources from it and onBackClick casts it to
        // the host activity.
        this.ctx = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CollectionAudioSeriesBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        binding.errorView.reset()
        // The first load is a fresh one, so it resets page to 1 and replaces whatever the adapter
        // holds.
        fetchAudioSeries(false)

        val bundle = Bundle()
        bundle.putString("screen_name", "Collection_Audioseries")
        bundle.putString("previousScreen", "Collection_Page")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    private fun fetchAudioSeries(loadMore: Boolean) {
        // A fresh load always starts again at page 1. A load-more keeps the page that onLoadMore
        // set.
        if (!loadMore) {
            page = 1
        }

        val queryParams = HashMap<String, String>().apply {
            put("page", page.toString())
            put("limit", "10")
            put("entityType", "catalog")
            put("entitySubType", "audioseries")
        }

        // Each call observes a new result tied to the view lifecycle, so its updates stop when the
        // view is destroyed.
        viewModel.fetchCollectionItems(queryParams).observe(viewLifecycleOwner) { response ->
            when (response?.status) {
                ResourceStatus.SUCCESS -> {
                    val items = response.data as List<Any>?
                    if (items.isNullOrEmpty()) {
                        // With no items returned, paging is switched off only if earlier items
                        // exist and this was a load-more. An empty first load just hides the
                        // loader.
                        if (this.items.isNotEmpty() && loadMore) {
                            adapter.setLoadMoreEnabled(false)
                            hideLoader()
                        } else {
                            hideLoader()
                        }
                    } else {
                        // Later pages are added to the end of the list. A fresh load replaces the
                        // list, so a retry does not duplicate rows.
                        if (loadMore) {
                            adapter.appendItems(ArrayList<Any>(items))
                            hideLoader()
                        } else {
                            adapter.replaceItems(ArrayList<Any>(items))
                            hideLoader()
                        }
                    }
                }
                else -> {
                    // This branch also handles a null response, because response?.status is then
                    // null.
                    showErrorMessage(response?.message)
                }
            }
        }
    }


    private fun setupViews() {
        binding.toolbar.setBackClick {
            onBackClick()
        }

        binding.errorView.setOnReturnClick {
            onErrorRetry()
        }

        // The fragment is passed as the load-more listener, so the adapter drives paging through
        // onLoadMore.
        adapter = CatalogChannelAdapter(binding.audioSeriesRecycler, items, this, "Collection_My_Audioseries")
        binding.audioSeriesRecycler.adapter = adapter
        val spacing = ctx.resources.getDimensionPixelSize(R.dimen.dp1)
        binding.audioSeriesRecycler.addItemDecoration(SpacingItemDecoration(spacing))

        binding.errorView.setOnReturnClick {
            onErrorRetryClick()
        }
    }
    /**
     * The host must be an AppCompatActivity, or this cast throws.
     */
    private fun onBackClick(){
        (ctx as AppCompatActivity).onBackPressed()
    }

    private fun onErrorRetry() {
        binding.errorView.reset()
        fetchAudioSeries(false)
    }

    private fun onErrorRetryClick() {
        binding.errorView.reset()
        fetchAudioSeries(false)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        // For example, if the list holds 10 items after page 1, page becomes 2 and a fetch
        // follows. If it holds 7, fewer than the limit of 10 came back, so paging is switched off.
        if (totalItemsCount > 9) {
            fetchAudioSeries(true)
        } else {
            adapter.setLoadMoreEnabled(false)
        }
    }

    private fun showLoader() {
        binding.errorView.hide()
        binding.loader.visibility = View.VISIBLE
    }

    private fun hideLoader() {
        binding.loader.visibility = View.GONE
        binding.errorView.hide()
    }

    private fun showErrorMessage(message: String?) {
        // Paging is switched off so that scrolling does not keep retrying after a failure.
        adapter.setLoadMoreEnabled(false)
        binding.loader.visibility = View.GONE
        binding.errorView.handleError(message, null, "Collection_Audioseries", message)
    }

}
