/*
 * Fills a list card from either a dashboard HomeContent, through bindHomeContent with a square
 * placeholder, or a podcast Content, whose fields it writes into the holder directly and whose tap
 * opens it through Navigator.
 */
package unnamed

import android.content.Context
import android.view.View
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.podcast.model.Content

/** An episode or catalog card in a horizontal list (also the podcasts of a radio). */
class ContentHorizontalSegment(context: Context, sectionName: String?, pageSource: String?, previousScreen: String) :
    SegmentItemView(context, sectionName, pageSource, previousScreen) {

    lateinit var viewHolder: ViewHolder

    init {
        viewHolder = ViewHolder(this)
    }

    class ViewHolder(view: View) : ItemViewHolder(view)

    fun setData(content: HomeContent) {
        bindHomeContent(viewHolder, content, R.drawable.ic_thumb_square)
    }

    fun setData(content: Content) {
        // Uses imageMeta.size300 when both are non-null, otherwise falls back to content.image.
        ImageLoader.loadImage(
            viewHolder.coverImage, content.imageMeta?.size300 ?: content.image, false,
            R.drawable.ic_thumb_square, ImageLoader.getImageUrl(content)
        )
        viewHolder.titleView.text = content.title
        // Falls back to the nested catalog's title when catalogTitle is null.
        viewHolder.subTitleView.text = content.catalogTitle ?: content.catalog?.title
        viewHolder.itemView.setOnClickListener {
            Navigator.openPodcastContent(content, pageSource, sectionName, sectionName, extraData)
        }
    }
}
