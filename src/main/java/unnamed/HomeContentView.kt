/*
 * Shows one home-screen banner and turns a tap on it into navigation. bindBanner loads the item's
 * image and installs a click handler that logs an analytics event and then branches on
 * entitySubType. Page, segment, theme-page and native-deeplink cases post an OpenIndexEvent on the
 * default EventBus for some subscriber to handle. Other links are opened directly, either
 * externally or in the in-app browser. extraData is supplied separately through setExtraData and
 * is read only when a tap happens, so it must be set before the user taps.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

/**
 * pageId is used only for theme-page events, where null is sent as an empty string.
 */
class HomeContentView(
    context: Context,
    private var pageId: String?
) : FrameLayout(context) {

    private lateinit var binding: ThemeBannerViewBinding
    private lateinit var ctx: Context
    lateinit var viewHolder: ViewHolder
    private var extraData: ExtraData? = null

    init {
        // Running setup in init means binding and viewHolder are assigned before any bindBanner
        // call; reading these lateinit fields unassigned would throw.
        training(context)
    }

    private fun training(context: Context) {
        ctx = context
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = ThemeBannerViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The holder wraps this view itself, so viewHolder.itemView is this layout and the click
        // listener covers the whole banner.
        viewHolder = ViewHolder(this)
    }

    fun setExtraData(extraData: ExtraData?) {
        // Only the reference is stored, so openThemePage's write of entityPosition changes the
        // caller's object too.
        this.extraData = extraData
    }

    private fun openThemePage(content: HomeContent, index: Int) {
        // Turns the zero-based adapter index into a one-based position, e.g. index 2 becomes 3;
        // this is skipped when extraData is null.
        extraData?.entityPosition = index + 1

        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_THEME_PAGE",
                Pair(content.value, content.title),
                pageId.orEmpty(),
                extraData = extraData
            )
        )
    }

    fun bindBanner(homeContent: HomeContent, index: Int) {
        // The primary URL is imageMeta's size300 value, or an empty string when imageMeta or that
        // size is missing; a separately built fallback URL is also passed.
        ImageLoader.loadImage(
            binding.bannerImage,
            homeContent.imageMeta?.size300.orEmpty(),
            placeholder = R.drawable.ic_banner_theme,
            fallbackUrl = ImageLoader.getImageUrl(homeContent)
        )

        // Each bind replaces the listener, so a recycled view always opens the item and index it
        // was last bound to.
        viewHolder.itemView.setOnClickListener {
            // The event is logged on every tap before routing, including for subtypes that match
            // no branch.
            val analytics = Analytics.create()
            analytics.addProperty("segment name", extraData?.segmentName.orEmpty())
            analytics.logEvent("collection page opened")

            // Subtypes other than the four listed do nothing beyond the analytics event.
            when (homeContent.entitySubType) {
                "page" -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_PAGE",
                            Triple(homeContent.value, "page", homeContent.subEntityId)
                        )
                    )
                }

                "link" -> {
                    // The match is a case-insensitive substring test; a null value fails it and
                    // goes to the else branch.
                    if (homeContent.value?.contains("open.deeplink.example", true) == true) {
                        val nativeDeeplinkUrl: Uri = Uri.parse(homeContent.value)
                        // The intent carries only the parsed URI as data, with no action or
                        // component set.
                        val mIntent = Intent().apply {
                            data = nativeDeeplinkUrl
                        }
                        EventBus.getDefault().post(OpenIndexEvent("OPEN_NATIVE_DEEPLINK", mIntent, extraData = extraData))
                    } else {

                        // Only type "external" goes to ShareHelper; every other type, including
                        // null, opens in the in-app browser with an empty third argument.
                        if (homeContent.type == "external")
                            ShareHelper.openUrl(
                                AppUtils.unwrapContextBase(ctx),
                                homeContent.value.orEmpty()
                            )
                        else
                            InAppBrowserActivity.start(
                                AppUtils.unwrapContextBase(ctx),
                                homeContent.value.orEmpty(),
                                ""
                            )
                    }

                }


                "segment" -> {
                    // Unlike "page", which sends subEntityId, this passes viewType as the Triple's
                    // third element.
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_PAGE",
                            Triple(homeContent.value, "segment", homeContent.viewType)
                        )
                    )
                }

                "themepage" -> {
                    openThemePage(homeContent, index)
                }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
