/*
 * Adapts search results for a load-more RecyclerView and routes taps on a row's content area and
 * cross icon to a selection listener with different codes. Each onCreateItemViewHolder call
 * replaces the single shared searchView. onBindItemViewHolder then points that view at the holder
 * being bound before drawing the result with the current keyword. The click handlers look up the
 * item's position at the moment of the tap.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.search.model.SearchResult

class SearchResultAdapter(
    recyclerView: RecyclerView,
    items: ArrayList<Any?>,
    onLoadMoreListener: LoadMoreAdapter.OnLoadMoreListener?,
    listener: SelectionListener<Any>?,
    mode: Int
) : LoadMoreAdapter(recyclerView, items, onLoadMoreListener) {

    private var searchView: SearchResultView? = null
    private var items: ArrayList<Any?>

    private var listener: SelectionListener<Any>?
    private var mode = 0
    private var keyword = ""

    init {
        this.items = items
        this.listener = listener
        this.mode = mode
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null entries are skipped. A non-null entry must be a SearchResult and the holder must be
        // a SearchResultView.ViewHolder, or the casts throw.
        if (dataSet[position] != null) {
            if (searchView != null) {
                // The shared searchView is re-pointed at this holder, so the bind and listener
                // setup that follow act on this row's views.
                searchView?.viewHolder = holder as SearchResultView.ViewHolder
            }
            if (searchView != null) {
                searchView?.bindSearchResult(dataSet[position]!! as SearchResult, keyword)
            }
            if (searchView != null && searchView?.viewHolder != null
                && searchView?.viewHolder?.contentLayout != null
            ) {
                searchView?.viewHolder?.contentLayout!!.setOnClickListener {
                    // The position is read from the holder when the click happens.
                    val currentPosition = holder.adapterPosition
                    // Taps on a holder that has no adapter position are dropped.
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        onFirstActionClick(currentPosition, it)
                    }
                }
            }
            if (searchView != null && searchView?.viewHolder != null
                && searchView?.viewHolder?.crossIcon != null
            ) {
                searchView?.viewHolder?.crossIcon!!.setOnClickListener {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        onSecondActionClick(currentPosition, it)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        searchView = SearchResultView(context)
        searchView!!.setForSearch(mode)
        return searchView!!.viewHolder
    }

    /**
     * Applies only to rows bound after the call. Rows already bound keep their earlier keyword
     * until they are rebound.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    private fun onFirstActionClick(position: Int, view: View) {
        if (listener != null) {
            // A content tap sends code 169 and a cross-icon tap sends 170, so the listener
            // receives different codes for the two actions.
            listener!!.onItemClicked(dataSet[position]!!, 169)
        }
    }

    private fun onSecondActionClick(position: Int, view: View) {
        if (listener != null) {
            listener!!.onItemClicked(dataSet[position]!!, 170)
        }
    }

}
