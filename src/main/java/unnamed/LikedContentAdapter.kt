package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Content
import noice.app.views.EpisodeView

/**
 * The episodes of the collection's liked and history pages: one EpisodeView row per content (with
 * its own catalog's name and cover, download and play state), plus LoadMoreAdapter's "load more"
 * row. A tap goes to [clickListener]. [selectionMode] is the kind of entity listed ("content");
 * [subTitle] names the page in the rows' events, [subTitleHindi] is its title as shown.
 */
class LikedContentAdapter(
    recyclerView: RecyclerView,
    items: ArrayList<Content?>,
    loadMoreListener: OnLoadMoreListener?,
    val selectionMode: String,
    private val clickListener: SelectionListener<Content>?,
    val subTitle: String,
    val subTitleHindi: String,
    private val ctx: Context,
    private val extraData: ExtraData? = null,
) : LoadMoreAdapter(recyclerView, @Suppress("UNCHECKED_CAST") (items as ArrayList<Any?>), loadMoreListener) {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The pages open a content on a row tap (EpisodeView's code 155); download clicks are not theirs.
        val row = EpisodeView(ctx, clickListener?.let { listener ->
            object : SelectionListener<Pair<Content, String>> {
                override fun onItemClicked(item: Pair<Content, String>, position: Int) {
                    if (position == 155) listener.onItemSelected(item.first)
                }
            }
        })
        row.extraData = extraData
        return row.viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val content = dataSet.getOrNull(position - itemOffset) as? Content ?: return
        val row = holder.itemView as EpisodeView
        row.viewHolder = holder as EpisodeView.EpisodeViewHolder
        row.bindPlaylistContent(content, subTitle)
    }
}
