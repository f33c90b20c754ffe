package noice.app.catalog

import noice.app.home.awaitDone
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Content
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 32: an episode's detail (EpisodeDetailFragment.loadEpisode): the episode with its catalog and a playable url. */
@RunWith(RobolectricTestRunner::class)
class EpisodeDetailTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start(8089)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun episodeDetailCarriesItsCatalogAndUrl() {
        val result = awaitDone(Repos.channelViewModel().loadEpisode("ep-tech-2", true))

        assertEquals(result.message, ResourceStatus.SUCCESS, result.status)
        val episode = (result.data as BaseModel<*>).data as Content
        assertEquals("Learning to code at 40", episode.title)
        assertEquals("cat-techtalk", episode.catalog?.id)
        assertNotNull(episode.url)
    }
}
