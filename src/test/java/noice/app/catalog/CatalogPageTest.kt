package noice.app.catalog

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 30: a podcast's catalog page with its episodes, newest first and paged, as ChannelPodcastFragment2 asks. */
@RunWith(RobolectricTestRunner::class)
class CatalogPageTest : BackendTest() {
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
        val result = TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).loadChannelPodcasts("cat-none", query(1), false))

        assertEquals(ResourceStatus.ERROR, result.status)
    }
}
