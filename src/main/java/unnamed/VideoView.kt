package unnamed

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.themedpages.fragment.VideoPlayerActivity

/**
 * A video card ("custom_video_content" segments): the cover with a video mark, title and
 * subtitle; a tap plays the item's YouTube video (its videoId) on VideoPlayerActivity, with the page title as the
 * analytics source (as the text card's links report theirs).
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
        context.startActivity(Intent(context, VideoPlayerActivity::class.java).putExtra("video_id", content.videoId).putExtra("source", pageTitle))
    }
}
