/*
 * Logs analytics for a catalog description shown in a ReadMoreTextView: one event when the text is
 * expanded and one when a link in it is clicked. Both events carry the source page and the
 * fragment's channel id, title and type, read at the moment of the event.
 */
package noice.app.modules.audioseries.fragment

import android.net.Uri
import android.os.Bundle
import noice.app.views.ReadMoreTextView
import unnamed.AnalyticsLogger
import unnamed.BundleUtils

class ReadMoreListener(
    private val descriptionText: String,
    private val fragment: AudioSeriesFragment,
) : ReadMoreTextView.Listener {
    override fun onSeeMoreToggled(expanded: Boolean) {
        // Collapsing the text logs nothing.
        if (expanded) {
            // A description that contains a link anywhere in the text gives "yes"; otherwise
            // "no".
            val containsURL = if (descriptionText.contains("https://") || descriptionText.contains("http://")) "yes" else "no"
            val bundle = Bundle()
            BundleUtils.put(bundle, "source", "Channel_Audioseries_Page")
            // Each channel field is null when the fragment has no channel, and BundleUtils
            // receives that null as it is.
            BundleUtils.put(bundle, "catalogId", AudioSeriesFragment.getChannel(fragment)?.id)
            BundleUtils.put(bundle, "catalogTitle", AudioSeriesFragment.getChannel(fragment)?.title)
            BundleUtils.put(bundle, "entitySubType", AudioSeriesFragment.getChannel(fragment)?.type)
            BundleUtils.put(bundle, "containsURL", containsURL)
            AnalyticsLogger.logEvent("expand_catalog_description", bundle)
        }
    }

    override fun onLinkClicked(linkTag: Uri?) {
        // A null or empty link logs nothing; otherwise the full link string goes into linkDetail.
        if (linkTag != null) {
            val linkValue = linkTag.toString()
            if (linkValue.isNotEmpty()) {
                val bundle = Bundle()
                BundleUtils.put(bundle, "source", "Channel_Audioseries_Page")
                BundleUtils.put(bundle, "catalogId", AudioSeriesFragment.getChannel(fragment)?.id)
                BundleUtils.put(bundle, "catalogTitle", AudioSeriesFragment.getChannel(fragment)?.title)
                BundleUtils.put(bundle, "entitySubType", AudioSeriesFragment.getChannel(fragment)?.type)
                BundleUtils.put(bundle, "linkDetail", linkValue)
                AnalyticsLogger.logEvent("description_link_clicked", bundle)
            }
        }
    }
}
