/*
 * Exercises one podcast catalog through its view model and through the real page on home. The
 * paging test asks for pages of two in descending publish order and expects an unknown id to end
 * in ERROR. The two UI tests open ChannelPodcastFragment on home with TestKit.openPage and watch
 * the follow button's selected state. One stops the backend mid-test so an unfollow fails; the
 * other posts a follow for a different catalog on the EventBus and expects this page to stay
 * unchanged.
 */
package noice.app.catalog

import android.view.View
import android.widget.TextView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.fragment.ChannelPodcastFragment
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.MediaAction
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.ResourceStatus

/** A podcast's catalog page with its episodes, newest first and paged, as ChannelPodcastFragment2 asks. */
@RunWith(RobolectricTestRunner::class)
class CatalogPageTest : BackendTest() {
    /**
     * With a limit of 2 against cat-malam's three episodes, page 1 holds ep-malam-3 and ep-malam-2
     * in DESC order, and page 2 holds only ep-malam-1.
     */
    private fun query(page: Int) = hashMapOf("page" to "$page", "limit" to "2", "sort" to "DESC", "orderBy" to "published_at")

    @Test
    fun catalogPageShowsTheCatalogAndPagesItsEpisodesNewestFirst() {
        val viewModel = TestKit.viewModel(ChannelPodcastViewModel::class.java)

        val first = TestKit.await(viewModel.loadChannelPodcasts("cat-malam", query(1), false))
        val second = TestKit.await(viewModel.loadChannelPodcasts("cat-malam", query(2), false))

        assertEquals(first.message, ResourceStatus.SUCCESS, first.status)
        val channel = (first.data as BaseModel<*>).data as Channel
        assertEquals("Cerita Malam", channel.title)
        assertEquals(listOf("ep-malam-3", "ep-malam-2"), channel.contents!!.map { it.id })
        assertEquals(listOf("ep-malam-1"), ((second.data as BaseModel<*>).data as Channel).contents!!.map { it.id })
    }

    @Test
    fun unknownCatalogEndsInAnError() {
        // A nonexistent catalog id must come back as ERROR rather than as an empty success.
        val result = TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).loadChannelPodcasts("cat-none", query(1), false))

        assertEquals(ResourceStatus.ERROR, result.status)
    }

    /** An unfollow the server never gets puts the button back; it used to leave the follower count one lower. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFailedUnfollowKeepsTheFollowerCount() {
        var token = ""
        // The token is captured from inside openHome's block and used for the direct backend call
        // below.
        val home = TestKit.openHome { token = TestKit.login() }
        // Follows the catalog directly at the backend, so the page opens in the followed state
        // that the unfollow starts from.
        TestKit.call("POST", "community-api/v1/user-action", """{"action":"follow","actionValue":1,"entityId":"cat-malam","entityType":"catalog"}""", token)
        TestKit.openPage(home, OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-malam"), ChannelPodcastFragment::class.java) { "Cerita Malam" in it }
        val page = TestKit.find(home.supportFragmentManager, ChannelPodcastFragment::class.java)!!.requireView()
        val button = page.findViewById<View>(R.id.followButton)
        val count = { page.findViewById<TextView>(R.id.txtFollowerCount).text.toString() }
        // The page shows the follow state only after loading, so the count is read once the button
        // reflects it.
        TestKit.until({ "the followed state" }) { button.isSelected }
        val before = count()

        // From here on every request fails, so the unfollow below can only be rolled back.
        backend.stop() // the server can't be reached
        button.performClick() // unfollow: the button flips and the count drops at once
        // Proves that the immediate change happened; without it, the final equality could pass
        // even if the click did nothing.
        assertNotEquals(before, count())
        TestKit.until({ "the button put back" }) { button.isSelected }

        assertEquals(before, count())
    }

    /** A follow of another catalog (one opened from this page's similar catalogs, say) leaves this page's button as it was. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anotherCatalogsFollowLeavesThePageAlone() {
        val home = TestKit.openHome()
        TestKit.openPage(home, OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-malam"), ChannelPodcastFragment::class.java) { "Cerita Malam" in it }
        val button = TestKit.find(home.supportFragmentManager, ChannelPodcastFragment::class.java)!!.requireView().findViewById<View>(R.id.followButton)

        // The event names cat-techtalk, not the open cat-malam, so the page must compare the
        // entity id before touching its button.
        EventBus.getDefault().post(EventMessage(MediaAction("follow", 1.0, "cat-techtalk", "catalog", null, "podcast", null), 130))

        assertFalse(button.isSelected)
    }
}
