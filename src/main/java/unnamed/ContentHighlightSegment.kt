package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent

/**
 * A highlighted content card ("content_highlight" segments): cover, title, subtitle and a play
 * button; the adapter handles the button, a tap elsewhere opens the content.
 */
class ContentHighlightSegment(context: Context, sectionName: String?, pageSource: String?, previousScreen: String) :
    SegmentItemView(context, sectionName, pageSource, previousScreen) {

    val highlightButton = ImageView(context)

    lateinit var viewHolder: ViewHolder

    init {
        highlightButton.setImageResource(R.drawable.ic_play_black_white)
        container.addView(highlightButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        viewHolder = ViewHolder(this)
    }

    class ViewHolder(view: View) : ItemViewHolder(view) {
        val highlightButton: ImageView = (view as ContentHighlightSegment).highlightButton
    }

    fun setData(content: HomeContent) {
        bindHomeContent(viewHolder, content, R.drawable.ic_thumb_square)
    }
}
