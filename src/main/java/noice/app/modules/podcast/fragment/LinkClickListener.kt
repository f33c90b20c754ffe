/*
 * Logs analytics for a channel description. It logs one event for each non-empty link that is
 * clicked and one event each time the description is expanded. Both events carry the fragment's
 * channel id, title and type.
 */
package noice.app.modules.podcast.fragment

import android.net.Uri
import android.os.Bundle
import noice.app.views.ReadMoreTextView
import unnamed.AnalyticsLogger
import unnamed.putParam

class LinkClickListener(
    private val url: String,
    private val fragment: ChannelPodcastFragment,
) : ReadMoreTextView.Listener {

    override fun onLinkClicked(uri: Uri?) {
        val uriStr = uri?.toString()
        // A null or empty link string logs nothing.
        if (uriStr.isNullOrEmpty()) return
        val bundle = Bundle().apply {
            putParam("source", "Channel_Podcast_Page")
            // Channel fields are read when the event fires, not when the listener is built.
            putParam("catalogId", fragment.channel?.id)
            putParam("catalogTitle", fragment.channel?.title)
            putParam("entitySubType", fragment.channel?.type)
            putParam("linkDetail", uriStr)
        }
        AnalyticsLogger.logEvent("description_link_clicked", bundle)
    }

    override fun onSeeMoreToggled(isExpanded: Boolean) {
        // Collapsing the description logs nothing.
        if (isExpanded) {
            // An http or https link anywhere in url gives "yes"; otherwise "no".
            val containsUrl = if (url.contains("https://") || url.contains("http://")) "yes" else "no"
            val bundle = android.os.Bundle().apply {
                putParam("source", "Channel_Podcast_Page")
                putParam("catalogId", fragment.channel?.id)
                putParam("catalogTitle", fragment.channel?.title)
                putParam("entitySubType", fragment.channel?.type)
                putParam("containsURL", containsUrl)
            }
            AnalyticsLogger.logEvent("expand_catalog_description", bundle)
        }
    }
}
