package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent

/**
 * Card of one item in a home segment's inner list, laid out in code: a cover image over a title
 * and a subtitle. The segment item views without a layout of their own (artist, radio, list,
 * video, highlight and horizontal content) extend it. Their holders read the card's children
 * from the holder's own item view, so one view instance can bind every holder it made: the
 * adapters keep only the latest view and point it at each holder in turn.
 */
open class SegmentItemView(
    context: Context,
    val sectionName: String?,
    val pageSource: String?,
    val previousScreen: String,
    coverWidthRes: Int = R.dimen.default_segment_view_width,
) : FrameLayout(context) {

    val container = LinearLayout(context)
    val coverImage = ImageView(context)
    val titleView = TextView(context)
    val subTitleView = TextView(context)

    var extraData: ExtraData? = null

    init {
        val width = resources.getDimensionPixelSize(coverWidthRes)
        container.orientation = LinearLayout.VERTICAL
        coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        container.addView(coverImage, LinearLayout.LayoutParams(width, width))
        titleView.maxLines = 2
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        container.addView(titleView, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        subTitleView.maxLines = 1
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        container.addView(subTitleView, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @JvmName("applyExtraData")
    fun setExtraData(extraData: ExtraData?) {
        this.extraData = extraData
    }

    /** Cards fill their cell (the grids of "see all" pages) instead of the fixed card width. */
    fun applyCardSize() {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (child in listOf(titleView, subTitleView)) {
            child.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        coverImage.adjustViewBounds = true
        coverImage.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Cover beside the texts, for vertical lists. */
    fun setVerticalLayout() {
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val card = view as SegmentItemView
        val coverImage: ImageView = card.coverImage
        val titleView: TextView = card.titleView
        val subTitleView: TextView = card.subTitleView
    }

    /** Shows [content] in [holder]'s card; a tap opens it the way the home feed opens items. */
    protected fun bindHomeContent(holder: ItemViewHolder, content: HomeContent, placeholder: Int, circle: Boolean = false) {
        ImageLoader.loadImage(
            holder.coverImage, content.imageMeta?.size300 ?: content.image, circle, placeholder,
            ImageLoader.getImageUrl(content)
        )
        holder.titleView.text = content.title
        holder.subTitleView.text = content.subTitle
        holder.itemView.setOnClickListener { openHomeContent(content) }
    }

    protected open fun openHomeContent(content: HomeContent) {
        Navigator.openHomeContent(content, content.entityType, sectionName, previousScreen, extra = extraData)
    }
}
