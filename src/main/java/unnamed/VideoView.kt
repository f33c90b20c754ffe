package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent

/**
 * A video card ("custom_video_content" segments): the cover with a video mark, title and
 * subtitle; a tap opens the content, whose page plays the video.
 */
class VideoView(context: Context) : SegmentItemView(context, null, null, "") {

    lateinit var viewHolder: ViewHolder

    private var pageTitle: String? = null

    init {
        val mark = ImageView(context)
        mark.setImageResource(R.drawable.ic_video_filled)
        addView(mark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        viewHolder = ViewHolder(this)
    }

    class ViewHolder(view: View) : ItemViewHolder(view)

    fun bind(content: HomeContent, pageTitle: String?) {
        this.pageTitle = pageTitle
        bindHomeContent(viewHolder, content, R.drawable.ic_thumb_default)
    }

    override fun openHomeContent(content: HomeContent) {
        Navigator.openHomeContent(content, content.entityType, pageTitle, pageTitle.orEmpty(), extra = extraData)
    }
}
