/*
 * Shows a home content item as a banner image and sends a click to a native deep link, an external
 * app or the in-app browser. setData looks up a cached MoEngage card by the item's id and reports
 * it as shown. It then loads the size300 image with a fallback URL and installs the click
 * listener. onBannerClicked reports the card click when a widget id exists, then picks a
 * destination from the URL. inflateLayout must run before setData, because it sets the context,
 * binding and view holder that both methods use.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.core.model.Card
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

/**
 * Banner image for a home content item that opens the item's link when clicked.
 */
class HomeBannerView : FrameLayout {
    private lateinit var ctx: Context
    private lateinit var binding: BannerBinding
    lateinit var viewHolder: ViewHolder

    var label: String? = ""

    var extraData: ExtraData? = null

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    fun inflateLayout(context: Context) {
        this.ctx = context
        binding = BannerBinding.inflate(LayoutInflater.from(context), this, true)
        viewHolder = ViewHolder(this)
    }

    fun setData(homeContent: HomeContent) {
        // An empty registry gives null without indexing. The card found here, or null, is captured
        // by the click listener, so later registry changes don't affect clicks.
        val cachedItem = CardRegistry.getCards().takeIf {it.isNotEmpty()}?.let {it[homeContent.id]}
        if (cachedItem != null) {
            MoECardHelper.cardShown(context, cachedItem)
        }
        ImageLoader.loadImage(
            binding.bannerImage,
            homeContent.imageMeta?.size300 ?: "",
            placeholder = R.drawable.ic_banner_default,
            fallbackUrl = ImageLoader.getImageUrl(homeContent)
        )
        viewHolder.itemView.setOnClickListener({
            onBannerClicked(cachedItem, homeContent, this, it)
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    fun onBannerClicked(
        cachedItem: Card?,
        homeContent: HomeContent,
        homeBannerView: HomeBannerView,
        view: View?
    ) {
        if (cachedItem != null && homeContent.moEngageImageWidgetId != null) {
            MoECardHelper.cardClicked(
                homeBannerView.context,
                cachedItem,
                homeContent.moEngageImageWidgetId!!
            )
        }
        // With a null URL, the click ends after the card report.
        val url: String? = homeContent.url
        if (url != null) {
            // The match ignores case. Matching URLs are posted on the EventBus as a native
            // deep-link event and never reach a browser.
            if (url.contains("open.app.example", true)) {
                val uri = Uri.parse(url)
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_NATIVE_DEEPLINK",
                        Intent().setData(uri),
                        extraData = homeBannerView.extraData
                    )
                )
                return
            }
            if (homeContent.type == "external") {
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                urlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The activity starts only when one can handle the intent, so an unhandled URL is
                // skipped instead of failing to launch.
                if (urlIntent.resolveActivity(homeBannerView.ctx.packageManager) != null) {
                    homeBannerView.ctx.startActivity(urlIntent)
                }
                return
            } else {
                InAppBrowserActivity.start(AppUtils.unwrapContextBase(homeBannerView.viewHolder.itemView.context), url, "")
            }
        }
    }
}
