/*
 * Logs analytics for a ReadMoreTextView on the channel detail screen. A non-empty clicked link,
 * and each expansion of the description, sends an event tagged with source AudioBook_Detail_Page
 * and the fragment's channel id, title and type. A mention click only defers to the interface
 * default.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import noice.app.views.ReadMoreTextView

class ReadMoreListener(
    private val url: String,
    private val channelDetail: ChannelDetailFragment,
) : ReadMoreTextView.Listener {
    override fun onMentionClicked(str: String) {
        super.onMentionClicked(str)
    }

    override fun onLinkClicked(uri: Uri?) {
        val link = uri?.toString()
        // A null uri, or one whose string form is empty, logs nothing.
        if (link?.isNotEmpty() == true) {
            val bundle = Bundle()
            BundleUtils.write(bundle, "source", "AudioBook_Detail_Page")
            BundleUtils.write(bundle, "catalogId", channelDetail.channel?.id)
            BundleUtils.write(bundle, "catalogTitle", channelDetail.channel?.title)
            BundleUtils.write(bundle, "entitySubType", channelDetail.channel?.type)
            BundleUtils.write(bundle, "linkDetail", link)
            AnalyticsUtil.logEvent("description_link_clicked", bundle)
        }
    }

    override fun onSeeMoreToggled(z: Boolean) {
        // Only expansion, where z is true, is logged, and collapsing sends nothing.
        if (z) {
            val contains =
                if (url.contains("https://") || url.contains(
                        "http://")) {
                    "yes"
                }
                else {
                    "no"
                }
            val bundle = Bundle()
            BundleUtils.write(bundle, "source", "AudioBook_Detail_Page")
            BundleUtils.write(bundle, "catalogId", channelDetail.channel?.id)
            BundleUtils.write(bundle, "catalogTitle", channelDetail.channel?.title)
            BundleUtils.write(bundle, "entitySubType", channelDetail.channel?.type)
            BundleUtils.write(bundle, "containsURL", contains)
            AnalyticsUtil.logEvent("expand_catalog_description", bundle)
        }
    }


}
