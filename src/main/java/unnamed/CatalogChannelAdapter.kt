/*
 * Binds Channel items into SegmentView cards inside a load-more list. Each created holder comes
 * from a new SegmentView kept in one shared field, and binding points that most recently created
 * SegmentView at the holder being bound before filling it, passing pageSource on.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.podcast.model.Channel

class CatalogChannelAdapter(
    recyclerView: RecyclerView,
    dataSet: ArrayList<*>,
    loadMoreListener: LoadMoreAdapter.OnLoadMoreListener?,
    val pageSource: String
) :
    LoadMoreAdapter(recyclerView, dataSet, loadMoreListener) {

    private lateinit var defaultSegmentView :SegmentView

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null entries are skipped and left unbound.
        if (dataSet[position] != null) {
            defaultSegmentView.viewHolder = holder as SegmentView.SegmentViewHolder
            defaultSegmentView.bindCatalog(dataSet[position]!! as Channel, pageSource, true)
        }
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        defaultSegmentView =SegmentView(context, "catalog", "", "Collection")
        defaultSegmentView.fitWidth()
        defaultSegmentView.setActive(false)
        defaultSegmentView.setCardHighlight(false)
        return defaultSegmentView.viewHolder
    }
}
