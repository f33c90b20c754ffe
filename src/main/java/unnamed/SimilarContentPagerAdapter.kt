package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.CatalogContact

/**
 * The two tabs under a catalog page's header (names: R.array.similar_content_tabs_name):
 * 0 = the catalog's episodes (ChannelPodcastFragment2, which shares the host fragment's view
 * model), 1 = similar catalogs (SimilarCatalogFragment).
 */
class SimilarContentPagerAdapter(
    private val fragment: Fragment,
    private val catalogId: String,
    contents: ArrayList<Content>,
    private var channel: Channel?,
    private val extraData: ExtraData?,
    private val source: String,
    private val pageSource: String
) : FragmentStateAdapter(fragment) {

    /** A page the pager restored (tagged "f0") was not made by createFragment, so it is found in the host's fragments. */
    private var episodesPage: ChannelPodcastFragment2? = null
        get() = field ?: fragment.childFragmentManager.findFragmentByTag("f0") as? ChannelPodcastFragment2

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) {
            ChannelPodcastFragment2.newInstance(catalogId, channel, extraData, source, pageSource)
                .also { episodesPage = it }
        } else {
            SimilarCatalogFragment.newInstance(catalogId, pageSource)
        }

    /** The channel handed to pages created from now on. */
    fun setChannel(channel: Channel?) {
        this.channel = channel
    }

    /** Hands the catalog's contact (authors, copyright) to the episodes tab, once that tab exists. */
    fun updateContact(contact: CatalogContact?) {
        episodesPage?.groupAuthorsByRole(contact)
    }

    /** Redraws the episode at [index] on the episodes tab, once that tab exists. */
    fun notifyContentChanged(index: Int) {
        episodesPage?.notifyItemChanged(index)
    }
}
