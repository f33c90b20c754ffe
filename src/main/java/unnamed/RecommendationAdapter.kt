package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent

/**
 * The "see all" list of a recommendation segment (content_recommendation /
 * personalised_recommendation): each item a highlighted RecommendationSegment card, with
 * load-more paging from LoadMoreAdapter. [entityType] and [type] are the segment's entity type
 * and view type; [type] goes with each card's events as the screen it was opened from.
 */
class RecommendationAdapter(
    recyclerView: RecyclerView,
    listener: OnLoadMoreListener?,
    items: ArrayList<HomeContent?>,
    entityType: String?,
    private val type: String?,
    private val context: Context,
    private val extraData: ExtraData?,
) : LoadMoreAdapter(recyclerView, items as ArrayList<Any?>, listener) {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val recommendationSegment = RecommendationSegment(context)
        recommendationSegment.extraData = extraData
        return recommendationSegment.viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val content = dataSet[position] as? HomeContent ?: return
        val recommendationSegment = holder.itemView as RecommendationSegment
        recommendationSegment.viewHolder = holder as RecommendationSegment.ViewHolder
        recommendationSegment.setHighlighted(true)
        recommendationSegment.bind(content, position, type.orEmpty())
    }
}
