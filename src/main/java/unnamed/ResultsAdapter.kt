package unnamed

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import noice.app.modules.search.model.SearchResult

/**
 * The popular searches of the search screen: one SearchResultView row per result, set up for
 * [mode] (SearchResultView.setForSearch; mode 2 shows the cross that removes an entry).
 */
class ResultsAdapter(private val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList = arrayListOf<SearchResult>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val searchView = SearchResultView(parent.context)
        searchView.setForSearch(mode)
        return searchView.viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's itemView is the SearchResultView that created it.
        (holder.itemView as SearchResultView).bindSearchResult(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    /** Copies [items], so the caller may keep changing its own list. */
    fun setItems(items: ArrayList<SearchResult>) {
        dataList.clear()
        dataList.addAll(items)
        notifyDataSetChanged()
    }
}
