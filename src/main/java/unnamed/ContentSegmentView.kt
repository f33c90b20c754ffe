/*
 * A FrameLayout that inflates the vertical content segment layout into itself and fills it from a
 * HomeContent. The init block runs initView, which stores the context, inflates the layout and
 * caches the cover, title, subtitle, source label and container views in a ContentViewHolder.
 * bindContent reads viewHolder, so it relies on that setup. Taps on the container go through
 * openContent to Navigator.openHomeContent with this view's screenName and sectionName.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent

class ContentSegmentView(context: Context, var screenName: String?, var sectionName: String?,  var sourceName: String?) : FrameLayout(context) {

    private lateinit var context: Context
    lateinit var viewHolder: ContentViewHolder

    init {
        initView(context)
    }

    /**
     * Calling this again inflates the layout into this frame a second time and replaces
     * viewHolder.
     */
    fun initView(context: Context) {
        this.context = context
        inflate(context, R.layout.content_vertical_segment, this)
        viewHolder = ContentViewHolder(this)
    }

    companion object {

        /**
         * Only the segment's screenName and sectionName are forwarded, along with previousScreen.
         */
        fun openContent(content: HomeContent, contentSegmentView: ContentSegmentView, previousScreen: String, view: View) {
            Navigator.openHomeContent(content, contentSegmentView.screenName, contentSegmentView.sectionName, previousScreen)
        }
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage: ImageView = view.findViewById(R.id.coverImage)
        val titleView: TextView = view.findViewById(R.id.title)
        val subTitleView: TextView = view.findViewById(R.id.subTitle)
        val sourceLabel: TextView = view.findViewById(R.id.origExc)
        val container: ConstraintLayout = view.findViewById(R.id.contentVerticalSegment)
    }

    fun bindContent(content: HomeContent, previousScreen: String) {
        // A missing 300 size image is taken from the catalog's image meta, which changes the
        // passed content object. When imageMeta is null, the safe call skips the assignment.
        if (content.imageMeta?.size300.isNullOrEmpty()){
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }
        ImageLoader.loadImage(viewHolder.coverImage, content.imageMeta?.size300, placeholder = R.drawable.ic_thumb_square, fallbackUrl = ImageLoader.getImageUrl(content))
        AppUtils.setTextWithIcon(viewHolder.titleView, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.subTitleView.text = content.subTitle
        viewHolder.container.setOnClickListener { openContent(content, this, previousScreen, it) }
        // The badge shows only for non-livestream content whose source contains "exclusive" or
        // "original" with exact case, or "special" in any case. For example, "Special" shows
        // "SPECIAL", but "Original" is hidden. A null source counts as empty and is hidden.
        if (content.category != "livestream" && (content.source.orEmpty().contains("exclusive") || content.source.orEmpty().contains("original") || content.source.orEmpty().contains("special", true)) ){
            viewHolder.sourceLabel.text=content.source?.uppercase()
            viewHolder.sourceLabel.visibility = View.VISIBLE
        }else{
            viewHolder.sourceLabel.visibility = View.GONE
        }
    }
}
