/*
 * Shows a paged list of catalog items for one genre, using the genre, source and extra data read
 * back from the arguments that newInstance writes. After the view is created, loadItems fetches
 * pages of ten through IndexPageViewModel. The first page replaces the adapter's items, and later
 * pages that onLoadMore asks for are appended. When the passed genre has no name, loadGenre
 * fetches its details first, and only then logs the page-open event and fills the header;
 * otherwise setupViews does both straight away. A failure shows the full error view only while
 * nothing is listed, and retry starts again from page one.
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
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.indexpages.viewmodel.IndexPageViewModel
import noice.app.modules.onboarding.models.Genre
import org.greenrobot.eventbus.EventBus

class GenreFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var binding: FragmentGenreBinding
    private val viewModel: IndexPageViewModel by viewModels()
    private lateinit var ctx: Context
    /**
     * Next page number to request: reset to 1 for a fresh load, and set by onLoadMore to one past
     * the page it reports.
     */
    private var page: Int = 1
    private var genre: Genre? = null
    private var adapter: CatalogChannelAdapter? = null
    private var source: String? = null
    private var extraData: ExtraData? = null
    /**
     * Backing list handed to the adapter in setupViews; showErrorState checks it to tell a
     * first-load failure from a failure after items are shown.
     */
    private var items = ArrayList<Any>()
    /**
     * When true, the header and the page-open event wait until loadGenre has fetched the genre's
     * name.
     */
    private var isTitleMissing = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        genre = arguments?.getParcelable("GENRE")
        source = arguments?.getString("SOURCE")
        extraData = arguments?.getParcelable("EXTRA_DATA")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGenreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be computed before setupViews, which reads it to decide whether to fill the header
        // now.
        isTitleMissing = genre?.name.isNullOrEmpty()
        setupViews()
        binding.errorView.reset()
        if (isTitleMissing) loadGenre()
        loadItems(false)
    }

    private fun loadItems(loadMore: Boolean) {
        // Without a genre id nothing is requested, and the screen stays in the state reset just
        // above.
        val genreId = genre?.id ?: return
        if (!loadMore) page = 1
        val params = HashMap<String, String>()
        params["limit"] = "10"
        params["page"] = "$page"
        params["orderBy"] = "ranking"
        viewModel.observePageWithParams(genreId, params)
            .observe(viewLifecycleOwner) { state ->
                when (state?.status) {
                    // Data already carried by a loading state is shown at once, so a page can
                    // appear before the request finishes; a loading state with no data is ignored.
                    ResourceStatus.LOADING -> if (!((state.data as BaseModel<*>?)?.data as List<Any>?).isNullOrEmpty())
                        addItems(loadMore, (state.data as BaseModel<*>?)?.data as List<Any>)


                    ResourceStatus.SUCCESS -> {
                        if (!((state.data as BaseModel<*>?)?.data as List<Any>?).isNullOrEmpty()) {
                            addItems(loadMore, (state.data as BaseModel<*>?)?.data as List<Any>)
                        } else {
                            // An empty successful page is handled like an error; once items are
                            // listed, this turns paging off through showErrorState.
                            showErrorState(state.message)
                        }
                    }

                    else -> showErrorState(state?.message)
                }
            }
    }

    private fun showErrorState(errorMessage: String?) {
        when {
            // Nothing is listed yet, so the full error view is shown; otherwise the list stays
            // visible and load-more is switched off.
            items.isEmpty() ->
                binding.errorView.handleError(
                    errorMessage,
                    type = "Genre_Page",
                    errorName = errorMessage
                )
            else -> {
                binding.errorView.hide()
                adapter?.setLoadMoreEnabled(false)
            }
        }
    }

    private fun setupViews() {
        if (!isTitleMissing) {
            trackPageOpened()
            bindHeaderInfo()
        }
        binding.errorView.setOnReturnClick { retry() }
        binding.toolbar.setNavigationOnClickListener { onBackClick() }
        binding.searchButton.setOnClickListener { onSearchClick() }
        adapter = CatalogChannelAdapter(binding.podCastRecycler, items, this, "Genre_Page")
        binding.podCastRecycler.adapter = adapter
        val horizontalSpacing = resources.getDimensionPixelSize(R.dimen.dp16)
        binding.podCastRecycler.addItemDecoration(SpacingItemDecoration(horizontalSpacing))
    }

    private fun retry() {
        binding.errorView.reset()
        // Turns paging back on, since showErrorState may have switched it off, before reloading
        // page one.
        adapter?.setLoadMoreEnabled(true)
        loadItems(false)
    }

    private fun onBackClick() {
        (ctx as AppCompatActivity).onBackPressed()
    }

    private fun onSearchClick() {
        val eventParams = "genre"
        AnalyticsLogger.logSourceEvent("", "search_bar_clicked", eventParams)
        EventBus.getDefault().post(OpenIndexEvent("OPEN_SEARCH_PAGE", targetPageId = "Genre_Page"))
    }

    private fun loadGenre() {
        // Only a success carrying a non-empty id updates the name and image of the shared genre
        // object; every other state is ignored.
        viewModel.observePage(genre?.id ?: "").observe(viewLifecycleOwner) {
            when (it?.status) {
                ResourceStatus.SUCCESS -> {
                    val name = ((it.data as BaseModel<*>?)?.data as Genre?)?.name
                    val id = ((it.data as BaseModel<*>?)?.data as Genre?)?.id
                    if (id.isNullOrEmpty()) return@observe
                    genre?.name = name
                    genre?.image = ((it.data as BaseModel<*>?)?.data as Genre?)?.image
                    trackPageOpened()
                    bindHeaderInfo()
                }
                else -> return@observe
            }
        }
    }

    private fun addItems(loadMore: Boolean, items: List<Any>) {
        when {
            // Each branch wraps the page in a new ArrayList before passing it to the adapter.
            loadMore -> adapter?.appendItems(ArrayList(items))
            else -> adapter?.replaceItems(ArrayList(items))
        }
        binding.errorView.hide()
    }

    private fun trackPageOpened() {
        val bundle = Bundle()
        bundle.putString("genreTitle", genre?.name ?: "")
        bundle.putString("genreId", genre?.id ?: "")
        // The source key is added only when extraData has a non-empty source.
        if (!extraData?.source.isNullOrEmpty())
            bundle.putString("source", extraData?.source ?: "")
        AnalyticsLogger.logEvent("genre_page_opened", bundle)
    }

    private fun bindHeaderInfo() {
        // smallImage is tried first and image is the fallback; loadGenre updates image but not
        // smallImage.
        ImageLoader.loadImage(
            binding.headerImage,
            genre?.smallImage,
            placeholder = R.drawable.background_transparent,
            fallbackUrl = genre?.image,
            crossFade = true
        )
        binding.collapsingToolbar.title = genre?.name
    }

    override fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView) {
        // Stores the next page before loadItems reads it: for example, currentPage 1 with 10 items
        // shown requests page 2, while 7 items switch paging off.
        page = currentPage + 1
        // Less than a full page of 10 means there is nothing more to load
        when {
            totalItemsCount > 9 ->
                loadItems(true)
            else ->
                adapter?.setLoadMoreEnabled(false)
        }
    }

    companion object Factory {
        /**
         * Stores the genre, source and extra data under the keys that onCreate reads back.
         */
        fun newInstance(genre: Genre, source: String, extraData: ExtraData?): GenreFragment {
            val bundle = Bundle()
            bundle.putParcelable("GENRE", genre)
            bundle.putString("SOURCE", source)
            bundle.putParcelable("EXTRA_DATA", extraData)
            val fragment = GenreFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
