/*
 * Logs two interactions with the episode description to analytics: a tapped link, and the
 * description being expanded. Both events carry the same content and catalog fields, read from the
 * fragment when the event fires.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import noice.app.views.ReadMoreTextView

/**
 * Listener of the episode page's description (EpisodeDetailFragment): logs a tapped link and the
 * description being expanded, with the episode and its catalog. [description] is the shown text.
 */
class DescriptionListener(
    private val description: String,
    private val fragment: EpisodeDetailFragment,
) : ReadMoreTextView.Listener {

    override fun onLinkClicked(uri: Uri?) {
        val link = uri?.toString()
        // A null or empty link logs nothing.
        if (link.isNullOrEmpty()) return
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Podcast_Episode_Page")
        // With no content loaded, these safe calls pass null values to BundleUtils.put.
        BundleUtils.put(bundle, "contentId", fragment.content?.id)
        BundleUtils.put(bundle, "contentTitle", fragment.content?.title)
        BundleUtils.put(bundle, "catalogId", fragment.content?.catalog?.id)
        BundleUtils.put(bundle, "catalogTitle", fragment.content?.catalog?.title)
        BundleUtils.put(bundle, "entitySubType", fragment.content?.catalog?.type)
        BundleUtils.put(bundle, "linkDetail", link)
        AnalyticsLogger.logEvent("description_link_clicked", bundle)
    }

    override fun onSeeMoreToggled(isToggled: Boolean) {
        // Only expanding is logged.
        if (!isToggled) return
        val containsUrl = if (description.contains("https://") || description.contains("http://")) "yes" else "no"
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Podcast_Episode_Page")
        BundleUtils.put(bundle, "contentId", fragment.content?.id)
        BundleUtils.put(bundle, "contentTitle", fragment.content?.title)
        BundleUtils.put(bundle, "catalogId", fragment.content?.catalog?.id)
        BundleUtils.put(bundle, "catalogTitle", fragment.content?.catalog?.title)
        BundleUtils.put(bundle, "entitySubType", fragment.content?.catalog?.type)
        BundleUtils.put(bundle, "containsURL", containsUrl)
        AnalyticsLogger.logEvent("expand_content_description", bundle)
    }
}
