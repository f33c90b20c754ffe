package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent

/**
 * A single full-width banner ("bannerimage" segments, or a "moengage_cards" segment with one
 * card): a HomeBannerView, which loads the image and opens the banner's link.
 */
class ImageBannerView(context: Context) : FrameLayout(context) {

    private val banner = HomeBannerView(context)

    lateinit var viewHolder: ViewHolder

    init {
        addView(banner, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder = ViewHolder(this)
    }

    fun setExtraData(extraData: ExtraData?) {
        banner.extraData = extraData
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val banner: HomeBannerView = (view as ImageBannerView).banner
    }

    fun bind(content: HomeContent, pageTitle: String?, type: String?) {
        viewHolder.banner.label = pageTitle
        viewHolder.banner.setData(content)
    }
}
