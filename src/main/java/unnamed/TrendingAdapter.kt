package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent

/**
 * The ranked list of a trending or top-ranking page: one full-width SegmentView card per item,
 * drawn for [viewType] ("top_ranking_podcast", "trending_episode", ...), plus LoadMoreAdapter's
 * "load more" row. The adapter shows the page's own list. [description] is the segment's
 * description, given to the cards as their section.
 */
class TrendingAdapter(
    recyclerView: RecyclerView,
    listener: OnLoadMoreListener?,
    items: ArrayList<HomeContent>,
    private val viewType: String,
    private val extraData: ExtraData?,
    private val description: String?,
) : LoadMoreAdapter(recyclerView, @Suppress("UNCHECKED_CAST") (items as ArrayList<Any?>), listener) {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val card = SegmentView(parent.context, description, this.viewType, "Trending")
        card.fitWidth()
        card.setActive(true)
        card.setViewType(this.viewType)
        card.setExtraData(extraData)
        return card.viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val content = dataSet.getOrNull(position - itemOffset) as? HomeContent ?: return
        val card = holder.itemView as SegmentView
        card.viewHolder = holder as SegmentView.SegmentViewHolder
        card.bind(content, viewType, position)
    }
}
