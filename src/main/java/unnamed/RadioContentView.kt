package unnamed

import android.content.Context
import android.view.View
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.radio.model.Radio

/**
 * A radio station card: logo, name and what is on air. Home segments bind a HomeContent
 * ([setData]); the radio lists bind a [Radio] ([bind], [bindRadio]). A tap opens the station.
 */
class RadioContentView(context: Context, sectionName: String?, pageSource: String?, previousScreen: String?) :
    SegmentItemView(context, sectionName, pageSource, previousScreen.orEmpty()) {

    lateinit var viewHolder: RadioViewHolder

    init {
        initView()
    }

    /** Gives the view its holder; the radio lists call it after creating the view. */
    fun initView() {
        viewHolder = ContentViewHolder(this)
    }

    fun initialize() = initView()

    open class RadioViewHolder(view: View) : ItemViewHolder(view)

    /** The holder of the radio lists outside the home feed. */
    class ContentViewHolder(view: View) : RadioViewHolder(view)

    fun setData(content: HomeContent) {
        bindHomeContent(viewHolder, content, R.drawable.ic_thumb_square)
    }

    fun bind(radio: Radio, source: String) = bindRadio(radio, source)

    fun bindRadio(radio: Radio, source: String) {
        ImageLoader.loadImage(
            viewHolder.coverImage, radio.imageMeta?.size300 ?: radio.image, false,
            R.drawable.ic_thumb_square, ImageLoader.getImageUrl(radio)
        )
        viewHolder.titleView.text = radio.title
        viewHolder.subTitleView.text = radio.content.title
        viewHolder.itemView.setOnClickListener {
            Navigator.openEntity(radio.id.orEmpty(), "catalog", "radio", source, extraData)
        }
    }
}
