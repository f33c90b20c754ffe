package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.search.model.SearchResult

/**
 * The user suggestions CreateCommentView shows while a mention ("@...") is typed: one row per
 * search result, "displayName  @userName"; a tap reports the result to the listener. Paging comes
 * from LoadMoreAdapter (the view is the load-more listener).
 */
class MentionUserAdapter(
    recyclerView: RecyclerView,
    loadMoreListener: LoadMoreAdapter.OnLoadMoreListener?,
    private val ctx: Context,
    items: ArrayList<SearchResult>,
    private val source: String,
    private val previousScreen: String,
    private val listener: SelectionListener<SearchResult>,
) : LoadMoreAdapter(recyclerView, ArrayList<Any?>(items), loadMoreListener) {

    class UserViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(ctx)
        val pad = (12 * ctx.resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return UserViewHolder(text)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = dataSet[position] as? SearchResult ?: return
        val user = result.user
        (holder as UserViewHolder).text.text = "${user?.displayName ?: ""}  @${user?.userName ?: ""}"
        holder.itemView.setOnClickListener { listener.onItemSelected(result) }
    }

    /** Number of results shown (the load-more row not counted). */
    fun getDataSize(): Int = dataSet.count { it is SearchResult }
}
