/*
 * Loads one audiobook catalog through ChannelPodcastViewModel, in ascending publish order with a
 * page size of five. It checks that its two chapters arrive free first and premium second, and
 * that the premium one carries no url.
 */
package noice.app.catalog

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** An audiobook's page (AudioSeriesFragment.fetchPage): chapters oldest first; a premium chapter is locked for a guest. */
@RunWith(RobolectricTestRunner::class)
class AudioSeriesTest : BackendTest() {
    @Test
    fun chaptersComeInOrderAndOnlyTheFreeOneIsPlayable() {
        val query = hashMapOf("page" to "1", "limit" to "5", "sort" to "ASC", "orderBy" to "published_at")

        val result = TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).loadChannelPodcasts("cat-kisah", query, false))

        assertEquals(result.message, ResourceStatus.SUCCESS, result.status)
        val book = (result.data as BaseModel<*>).data as Channel
        assertEquals("audiobook", book.type)
        // Destructuring takes the first two contents and throws if fewer than two come back.
        val (free, premium) = book.contents!!
        assertEquals(listOf("ep-kisah-1", "ep-kisah-2"), listOf(free.id, premium.id))
        assertNotNull(free.url)
        assertEquals(true, premium.isPremium)
        // The locked chapter reaches a guest with no url, so nothing can be played from it.
        assertNull(premium.url)
    }
}
