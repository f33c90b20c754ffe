package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.modules.search.model.SearchResult

/**
 * The paged suggestions of the search screen. [items] is the screen's own list: a trailing
 * loader entry (SearchResult(true)) shows the load-more row, and binding it asks [callback] for
 * the next page, once until the next updateSuggestions.
 */
class SuggestionsAdapter(
    private val items: ArrayList<SearchResult>,
    private val callback: ActionCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var keyword = ""
    private var filter: String? = null
    private var totalCount = 0
    private var loadingNextPage = false

    class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int =
        if (items[position].isLoader) VIEW_TYPE_LOADER else VIEW_TYPE_RESULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_LOADER) {
            return LoaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.load_more_recycler, parent, false)
            )
        }
        val searchView = SearchResultView(parent.context)
        searchView.setForSearch(3)
        return searchView.viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoaderViewHolder) {
            if (!loadingNextPage) {
                loadingNextPage = true
                callback.loadNextPage()
            }
            return
        }
        (holder.itemView as SearchResultView).bindSearchResult(
            items[position],
            keyword,
            trackSearch = true,
            position = position,
            filterName = filter,
            totalCount = totalCount
        )
    }

    override fun getItemCount(): Int = items.size

    /** The list changed: [keyword] is highlighted and, with [filter] and [count], tracked on clicks. */
    fun updateSuggestions(keyword: String, filter: String?, count: Int) {
        this.keyword = keyword
        this.filter = filter
        this.totalCount = count
        loadingNextPage = false
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_RESULT = 0
        private const val VIEW_TYPE_LOADER = 1
    }
}
