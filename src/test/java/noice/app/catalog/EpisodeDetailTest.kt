/*
 * Loads episode ep-tech-2 through ChannelPodcastViewModel.loadEpisode and checks the episode it
 * returns, its catalog link and its url.
 */
package noice.app.catalog

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** An episode's detail (EpisodeDetailFragment.loadEpisode): the episode with its catalog and a playable url. */
@RunWith(RobolectricTestRunner::class)
class EpisodeDetailTest : BackendTest() {
    @Test
    fun episodeDetailCarriesItsCatalogAndUrl() {
        val result = TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).loadEpisode("ep-tech-2", true))

        // Passing result.message as the assertion text puts the view model's error message into
        // the failure when the load does not succeed.
        assertEquals(result.message, ResourceStatus.SUCCESS, result.status)
        val episode = (result.data as BaseModel<*>).data as Content
        assertEquals("Learning to code at 40", episode.title)
        assertEquals("cat-techtalk", episode.catalog?.id)
        assertNotNull(episode.url)
    }
}
