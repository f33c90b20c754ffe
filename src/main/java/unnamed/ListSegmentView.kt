package unnamed

import android.content.Context
import android.view.View
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent

/** A full-width row of a "list_view" segment: cover beside title and subtitle; a tap opens the item. */
class ListSegmentView(context: Context, previousScreen: String) :
    SegmentItemView(context, null, null, previousScreen, R.dimen.list_segment_cover_size) {

    lateinit var viewHolder: ViewHolder

    init {
        setVerticalLayout()
        viewHolder = ViewHolder(this)
    }

    class ViewHolder(view: View) : ItemViewHolder(view)

    fun bind(content: HomeContent, previousScreen: String) {
        bindHomeContent(viewHolder, content, R.drawable.ic_thumb_square)
    }
}
