package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.InnerRecyclerConfig

/**
 * The vertical list of a page's segments (home, the verticals, live, search landing): one
 * HomeSegmentView per HomeSegment, plus LoadMoreAdapter's trailing "load more" row. The adapter
 * keeps the caller's list itself, so a page adds segments to its list and notifies. The inner
 * lists' adapters and decorations are kept per segment id, so a segment scrolled back into view
 * reuses them; [release] lets them go when the page's view is destroyed. The banner-only segment that the verticals put
 * first (HomeSegment("banners", banners)) is a horizontal row of BannerAdapter's banners.
 */
class SegmentAdapter(
    recyclerView: RecyclerView,
    segments: ArrayList<out HomeSegment?>,
    loadMoreListener: OnLoadMoreListener?,
    private val source: String,
    private val permissionHelper: NotificationPermissionHelper? = null,
) : LoadMoreAdapter(recyclerView, @Suppress("UNCHECKED_CAST") (segments as ArrayList<Any?>), loadMoreListener) {

    private val configMap = HashMap<String, InnerRecyclerConfig>()

    /** The page's title (theme pages), handed to the segments for their events. */
    private var pageTitle: String? = null

    fun setPageTitle(title: String?) {
        pageTitle = title
        notifyDataSetChanged()
    }

    override fun getDataViewType(position: Int): Int =
        if ((dataSet.getOrNull(position - itemOffset) as? HomeSegment)?.banners != null) BANNERS_VIEW_TYPE
        else super.getDataViewType(position)

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == BANNERS_VIEW_TYPE) {
            val row = RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = BannerAdapter(null, object : SelectionListener<Pair<String, String>> {})
            }
            return object : RecyclerView.ViewHolder(row) {}
        }
        val segmentView = HomeSegmentView(parent.context, source, permissionHelper)
        segmentView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return segmentView.viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val segment = dataSet.getOrNull(position - itemOffset) as? HomeSegment ?: return
        segment.banners?.let { banners ->
            ((holder.itemView as? RecyclerView)?.adapter as? BannerAdapter)?.setBanners(banners, source)
            return
        }
        // -1 asks for a full bind of the segment's list and header.
        (holder.itemView as? HomeSegmentView)?.bind(segment, -1, configMap, position, pageTitle)
    }

    /** Detaches the inner lists (ending their event listeners) and drops the cached adapters. */
    fun release() {
        for (index in 0 until recyclerView.childCount) {
            (recyclerView.getChildAt(index) as? HomeSegmentView)?.clearAdapter()
        }
        configMap.clear()
    }

    private companion object {
        const val BANNERS_VIEW_TYPE = 80803
    }
}
