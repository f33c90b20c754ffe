/*
 * Search screen that switches between a home view (segment chips plus a list of popular searches)
 * and a suggestions view fed by the search box. Typing three or more characters posts the
 * debouncer. Each keystroke first cancels any pending post, so only the last input within the
 * delay fires; the debouncer's listener then enters mode 3 and fetches page 0. The chip row is
 * shared between the two views. In modes 1 and 2 its chips open home segments, and in mode 3 they
 * toggle a category filter that is sent with each suggestion request. The fragment is registered
 * on the EventBus from onCreateView to onDestroyView. Suggestions load in pages through
 * loadNextPage, with a loader item appended while pages come back full.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.Variant
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.modules.search.model.SelectedString
import noice.app.modules.search.viewmodel.SearchViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment : SearchFragmentBase(), ActionCallback {

    private var searchAdapter: GenreAdapter? = null

    private var resultsAdapter: ResultsAdapter? = null

    private var suggestionsAdapter: SuggestionsAdapter? = null

    /**
     * Zero-based page index sent as the "page" parameter; a fresh fetch resets it to 0 and
     * loadNextPage increments it.
     */
    private var page = 0

    /**
     * Read in onViewCreated before the first fetch; its value goes out as "variant", and when it
     * is null the string template yields the text "null".
     */
    private var variant: Variant? = null

    private lateinit var binding : FragmentSearchBinding

    private lateinit var ctx: Context

    private val viewModel: SearchViewModel by viewModels()
    /**
     * Cached so a tapped chip title can be matched back to its segment in handleFilterSelected,
     * and so setHomeSegments() with no argument can rebuild the chips.
     */
    private val homeSegments = ArrayList<HomeSegment?>()
    /**
     * Backs SuggestionsAdapter; while more pages may follow, its last element is a loader item
     * built with SearchResult(true).
     */
    private val suggestions = ArrayList<SearchResult>()
    /**
     * Popular searches shown in the results section; removeSearchResult takes items out of it and
     * puts them back if the server call fails.
     */
    private val searchResults = ArrayList<SearchResult>()

    /**
     * Empty means no filter; otherwise one of the keywords chosen in handleFilterSelected, sent as
     * the "filters" parameter.
     */
    private var selectedFilter = ""

    // 1, 2: home modes, 3: suggestions mode
    private var searchMode = 2

    /**
     * Filled from the search_filter string array; handleFilterSelected reads indexes 0 to 7, so
     * each branch it reaches needs that entry to exist.
     */
    private val filterOptions = ArrayList<SelectedString>()

    private val debouncer = Debouncer()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for analytics, keyboard helpers, the tag repository and string lookups made later
        // in the fragment's life.
        ctx = context
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSearchBinding.inflate(inflater, container, false)
        // Registration here pairs with the unregister in onDestroyView, so events are only handled
        // while the view exists.
        EventBus.getDefault().register(this)
        return binding.root

    }






    override fun onDestroyView() {
        // A pending debounced post would otherwise run after the view is gone and touch the
        // binding.
        debouncer.handler.removeCallbacks(debouncer)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        // Code 113 carries a result id as a String and 114 carries a SearchEventRequest; any other
        // code is ignored, and a payload of another type makes the cast throw.
        when {
            event.eventCode == 113 -> {
                val id = event.data as String
                removeSearchResult(id)
            }
            event.eventCode == 114 -> {
                performSearch(event.data as SearchEventRequest)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Attach runs before refresh on every resume.
        TagRepository.getInstance().attach(ctx)
        TagRepository.getInstance().refresh(ctx)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsEvents.setTags(setOf("search"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before setupViews and loadInitialData so the very first suggestion request already
        // carries it.
        variant = ExperimentUtils.getVariant("search-popularity", "default")
        setupViews()
        loadInitialData()
    }

    private fun performSearch(request: SearchEventRequest) {
        // Observed with the fragment itself rather than its view lifecycle; a successful, non-null
        // response reloads the popular searches.
        viewModel.sendSearchEvent(request).observe(this,
            {
                if (it?.status == ResourceStatus.SUCCESS) {
                    if (it.data != null) {
                        loadPopularSearches()
                    }
                }
            })
    }

    private fun trackEvent(event:String, keyword:String, filter:String?= null) {
        val bundle = Bundle()
        bundle.putString("searchTerm", keyword)
        // Both counts use suggestions.size, which includes the trailing loader item when one is
        // present.
        bundle.putInt("totalReturnedItems", suggestions.size)
        bundle.putInt("totalReturnedItemsPerVertical", suggestions.size)
        if (!filter.isNullOrEmpty()) {
            bundle.putString("filterSelected", filter)
        }
        AnalyticsLogger.logEvent(event, bundle)
    }

    private fun setSearchMode(mode:Int) {
        // Same-mode calls do nothing; for example, setupViews calls this with the initial value 2,
        // so no views change. Mode 1 has no branch and only updates searchMode and hides the
        // no-results view.
        if (mode != searchMode) {
            searchMode = mode
            binding.noResultsView.visibility = View.GONE
            when(mode) {
                2 -> {
                    binding.suggestionsRecyclerView.visibility = View.GONE
                    binding.homeContainer.visibility = View.GONE
                    // Shows the results section only when there are items; an empty list leaves
                    // its visibility as it was.
                    if (searchResults.isNotEmpty()) binding.resultsSection.visibility = View.VISIBLE
                    // Called without arguments, so the chips are rebuilt from the cached home
                    // segments.
                    setHomeSegments()
                }
                3 -> {
                    binding.resultsSection.visibility = View.GONE
                    binding.homeContainer.visibility = View.GONE
                    binding.suggestionsRecyclerView.visibility = View.VISIBLE
                    // In suggestions mode the chips become the category filters.
                    searchAdapter?.setItems(filterOptions)
                }
            }
        }
    }

    private fun loadInitialData() {
        // Home segments load for everyone; popular searches load only for logged-in users, and
        // guests get the home container hidden.
        loadHomeSegments()
        if (PrefUtils.isLoggedIn()) {
            loadPopularSearches()
        } else {
            binding.homeContainer.visibility = View.GONE
        }
    }

    private fun setupViews() {
        setSearchMode(searchMode)
        filterOptions.clear()
        requireContext().resources.getStringArray(R.array.search_filter).forEach {
            filterOptions.add(SelectedString(it))
        }

        val filterSelectionListener = object: SelectionListener<SelectedString> {
            override fun onItemSelected(data: SelectedString) {
                handleFilterSelected(data)
                AppUtils.hideKeyboardForContext(ctx)
            }
        }

        searchAdapter = GenreAdapter(filterSelectionListener,
            "Search_Page"
        )
        binding.genreRecyclerView.adapter = searchAdapter
        val margin = resources.getDimensionPixelSize(R.dimen.dp8)
        // Adds uniform spacing between chip items.
        binding.genreRecyclerView.addItemDecoration(SpacingItemDecoration(margin))

        resultsAdapter = ResultsAdapter(2)
        binding.resultsSection.recyclerView.apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            adapter = resultsAdapter
            val h = resources.getDimensionPixelSize(R.dimen.dp8)
            addItemDecoration(SpacingItemDecoration(h))
        }

        binding.suggestionsRecyclerView.setOnScrollChangeListener(View.OnScrollChangeListener {
                _, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.d("scrolling - ", "$scrollX $scrollY  $oldScrollX $oldScrollY")
            // Hides the keyboard once the list has a non-zero previous vertical offset, meaning
            // the user is already scrolling.
            if (oldScrollY != 0) AppUtils.hideKeyboardForContext(ctx)
        })

        suggestionsAdapter = SuggestionsAdapter(suggestions, this)
        binding.suggestionsRecyclerView.adapter = suggestionsAdapter
        val distance = resources.getDimensionPixelSize(R.dimen.dp12)
        binding.suggestionsRecyclerView.addItemDecoration(SpacingItemDecoration(distance))

        binding.backButton.setOnClickListener {
            (ctx as AppCompatActivity).onBackPressed()
            AppUtils.hideKeyboardForView(binding.backButton)
        }

        // Clearing the text fires afterTextChanged with length 0, which switches back to mode 2;
        // the filter is reset after that.
        binding.clearButton.setOnClickListener {
            searchAdapter?.clearSelection()
            binding.searchEditText.setText("")
            selectedFilter = ""
        }

        binding.resultsSection.setOnRightTextButtonClickListener {
            loadSearchResults()
        }

        binding.searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.searchEditText.requestFocus()
        AppUtils.showKeyboard(binding.searchEditText)

        // onTextChanged removes any pending post before afterTextChanged reposts it. For example,
        // after typing "abc" a post is queued, and typing "d" within the delay cancels it and
        // queues a new one.
        binding.searchEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                val len = edit.toString().length
                if (len == 0) {
                    setSearchMode(2)
                    binding.clearButton.visibility = View.GONE
                } else {
                    binding.clearButton.visibility = View.VISIBLE
                    if (len >= 3) {
                        // delay before making suggestion call
                        debouncer.lastInputTime = System.currentTimeMillis()
                        // Only the post queued by the latest keystroke survives, so suggestions
                        // are fetched once typing pauses.
                        debouncer.handler.postDelayed(debouncer, debouncer.delay)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                debouncer.handler.removeCallbacks(debouncer)
            }

        })

        // Returns true for the search action even when the box is empty, so the action is consumed
        // without a fetch.
        binding.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (binding.searchEditText.text.toString().isNotEmpty()) {
                    // Cancels the queued debounce so the same term is not fetched twice.
                    debouncer.handler.removeCallbacks(debouncer)
                    setSearchMode(3)
                    fetchSuggestions()
                    AppUtils.hideKeyboardForContext(ctx)
                }
                true
            } else {
                false
            }
        }

        // register call back for debouncer
        debouncer.setListener { value ->
                if (value) {
                    // make suggestion call
                    setSearchMode(3)
                    fetchSuggestions()
                }

        }
    }

    private fun loadHomeSegments() {
        val params = HashMap<String, String>()
        params["searchTag"] = "true"
        // JSON filter asking for the segments of the home page; failed or empty responses leave
        // the current chips untouched.
        val filter = "[{\"id\":\"page\",\"value\":\"home\",\"dynamicUrl\":\"false\"}]"
        viewModel.searchWithFilter(filter, params).observe(viewLifecycleOwner,
            {
                if (it?.status == ResourceStatus.SUCCESS) {
                    if (it.data != null && (it.data as List<*>).isNotEmpty()) {
                        setHomeSegments(it.data as List<HomeSegment?>)
                    }
                }
            })
    }

    private fun loadPopularSearches() {
        val params = HashMap<String, String>()
        // Asks for the first page of at most 5 popular searches.
        params["limit"] = "5"
        params["page"] = "0"
        viewModel.searchWithParams(params).observe(viewLifecycleOwner, {
            if (it?.status == ResourceStatus.SUCCESS) {
                if (it.data != null && (it.data as List<*>).isNotEmpty()) {
                    searchResults.clear()
                    searchResults.addAll(it.data as List<SearchResult>)
                    resultsAdapter?.setItems(searchResults)
                    // show the results section only when search mode is home
                    if (searchMode == 2) {
                        binding.resultsSection.visibility = View.VISIBLE
                    }
                    // Skips the hide below; any non-success status, null data or empty list falls
                    // through and hides the section.
                    return@observe
                }
            }

            binding.resultsSection.visibility = View.GONE
        })
    }

    /**
     * Called through ActionCallback; the page is incremented before fetching with loadMore true,
     * so fetchSuggestions does not reset it to 0.
     */
    override fun loadNextPage() {
        AppUtils.hideKeyboardForContext(ctx)
        page++
        fetchSuggestions(true)
    }


    private fun loadSearchResults() {
        // The section is hidden and emptied before the request; a non-success status restores the
        // previous items, while success clears the backing list.
        binding.resultsSection.visibility = View.GONE
        resultsAdapter?.setItems(ArrayList())

        viewModel.searchByTerm("selectedSearchTerm").observe(viewLifecycleOwner, {
            if (it?.status != ResourceStatus.SUCCESS) {
                binding.resultsSection.visibility = View.VISIBLE
                resultsAdapter?.setItems(searchResults)
            } else {
                searchResults.clear()
            }
        })
    }

    fun removeSearchResult(id: String) {
        // When no item matches, the index is -1 and nothing is removed, so a later failure has
        // nothing to restore.
        val searchResult = searchResults.firstOrNull { it.id == id }
        val index = searchResults.indexOf(searchResult)
        searchResults.remove(searchResult)
        resultsAdapter?.setItems(searchResults)
        if (searchResults.isEmpty()) {
            binding.resultsSection.visibility = View.GONE
        }

        viewModel.searchByTermAndId("selectedSearchTerm", id).observe(this, {
            if (it?.status != ResourceStatus.SUCCESS) {
                if (searchResult != null) {
                    // add search result back to list
                    if (index <= searchResults.size) {
                        searchResults.add(index, searchResult)
                    } else {
                        searchResults.add(searchResult)
                    }
                    resultsAdapter?.setItems(searchResults)
                }
            }
        })
    }

    fun setHomeSegments(segments: List<HomeSegment?>? = null) {
        if (segments != null) {
            homeSegments.clear()
            homeSegments.addAll(segments)
        }

        val filters = ArrayList<SelectedString>()
        filters.addAll(homeSegments.map {
            // A segment with a null title becomes a chip with an empty label.
            SelectedString(it?.title ?: "")
        }.toList())

        searchAdapter?.setItems(filters)
    }

    private fun fetchSuggestions(loadMore: Boolean =false) {
        // A fresh search always starts at page 0; only loadNextPage keeps the incremented page.
        if (!loadMore) page = 0
        val searchTerm = binding.searchEditText.text.toString().trim().toString()
        binding.loadingView.setLayoutResource(R.layout.search_result_loader)
        binding.loadingView.visibility = View.VISIBLE

        val params = HashMap<String, String>()
        params["limit"] = "10"
        params["page"] = "$page"
        params["q"] = searchTerm
        params["variant"] = "${variant?.value}"
        if (selectedFilter.isNotEmpty()) {
            params["filters"] = selectedFilter
        }

        // Skips the request when the fragment is detached, being removed or not added, since
        // observing needs a live view lifecycle owner.
        if (isDetached || isRemoving || !isAdded) return
        viewModel.searchWithOptions(params).observe(viewLifecycleOwner, {
            // Any non-success status is treated the same as an empty result.
            val items = if (it?.status == ResourceStatus.SUCCESS) it.data as List<SearchResult>? else null
            if (items != null && items.isNotEmpty()) {
                // A fresh fetch replaces the list, while a load-more appends to it and logs a
                // load-more event.
                if (!loadMore) suggestions.clear() else {
                    trackEvent("search_load_more", searchTerm)
                }
                suggestions.addAll(items)
                // remove the loader view
                val searchResult = suggestions.firstOrNull { it.isLoader }
                if (searchResult != null) { suggestions.remove(searchResult) }

                // add loader view as long as the results for the last page don't fall short of minimum
                if (items.size >= 10) suggestions.add(SearchResult(true))

                trackEvent("search_suggestions_returned", searchTerm)
                val bundle = Bundle()
                bundle.putString("search term", searchTerm)
                bundle.putString("total returned items", "${items.size}")
                AnalyticsEvents.trackBundleEvent(ctx, "search result returned", bundle)

                suggestionsAdapter?.updateSuggestions(searchTerm, selectedFilter, items.size)
                binding.noResultsView.visibility = View.GONE
            } else if (loadMore) {
                // An empty later page only drops the loader and reports 0 new items, keeping the
                // results already shown.
                suggestions.firstOrNull { it.isLoader }?.let { suggestions.remove(it) }
                suggestionsAdapter?.updateSuggestions(searchTerm, selectedFilter, 0)
            } else {
                // Only an empty first page shows the no-results message with the term filled in.
                binding.emptyMessage.text = getString(R.string.search_empty_message, searchTerm)
                binding.noResultsView.visibility = View.VISIBLE

                val params = Bundle()
                params.putString("searchTerm", searchTerm)
                AnalyticsLogger.logEvent("search_no_suggestions", params)
            }

            if (selectedFilter.isNotEmpty()) {
                // Logged on every response while a filter is active, whether or not items came
                // back.
                trackEvent("search_select_filter", searchTerm, selectedFilter)
            }
            // A ViewStub inflates once; it is shown while a request runs and hidden on every
            // response.
            binding.loadingView.visibility = View.GONE
        })
    }

    private fun handleFilterSelected(data: SelectedString) {
        // In home modes the chips are segment titles. A clip segment opens the clips screen unless
        // an ad is playing, and any other segment opens its index page; the method returns even
        // when no segment matches.
        if (searchMode == 2 || searchMode == 1) {
            val homeSegment = homeSegments.firstOrNull { it?.title == data.data }
            if (homeSegment != null) {
                if (homeSegment.viewOptions?.viewType == "content_clip") {
                    if (PlaybackState.isAdPlaying()) {
                        val message = ctx.getString(R.string.playback_will_resume_after_ad)
                        AppUtils.showMessage(ctx, message)
                    } else {
                        EventBus.getDefault().post(OpenIndexEvent("OPEN_CLIPS_SCREEN",
                            Pair(homeSegment.id, "")))
                    }
                } else {
                    EventBus.getDefault().post(OpenIndexEvent("OPEN_LIHAT_SEMUA",
                        LihatSemuaEvent(homeSegment.id ?: "",
                            homeSegment.title ?: "",
                            homeSegment.viewOptions?.viewType ?: "",
                            "${homeSegment.title}_Page",
                            source = "Search_Page")))
                }
            }
            return
        }

        // These are special keywords that can be used to match the search type
        val filter = when(data.data) {
            filterOptions[0].data -> "podcast"
            filterOptions[1].data -> "radio"
            filterOptions[2].data -> "audioseries"
            filterOptions[3].data -> "audiobook"
            filterOptions[4].data -> "playlist"
            filterOptions[5].data -> "user"
            filterOptions[6].data -> "genre"
            filterOptions[7].data -> "livestream"
            else -> ""
        }
        // Tapping the active filter again clears it; for example, "podcast" then "podcast" leaves
        // no filter.
        selectedFilter = if (selectedFilter == filter) "" else filter

        val position = filterOptions.indexOf(data)
        if (position != -1) {
            searchAdapter?.selectItem(position)
        }
        // Refetches page 0 so the results reflect the new filter.
        fetchSuggestions()
    }

    companion object
}
