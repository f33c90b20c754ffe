package noice.app.library

import androidx.lifecycle.LiveData
import noice.app.home.HomeScreen
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.rest.Resource
import noice.app.social.Backend
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.CatalogApiFactory
import unnamed.LikedContentFragment
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus

/** Job 51: liked content (LikedContentFragment, opened on home) and listening history (HistoryFragment's list and clear). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LikedAndHistoryTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Backend.startServer()
    }

    @After
    fun stop() = server.stop()

    private fun collectionViewModel() =
        CollectionViewModel(DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide()))

    @Suppress("UNCHECKED_CAST")
    private fun result(live: LiveData<*>): Resource<Any?> =
        Backend.await(live as LiveData<Resource<Any?>?>) { it?.status != ResourceStatus.LOADING }!!

    private fun paused(id: String) = EventPost("contentPause", Payload(60, id, "content", "podcast", "player", null, 600), id)

    @Test
    fun likedEpisodeShowsAndHistoryListsThenClears() {
        val home = HomeScreen.open()
        Backend.login("google-token-tester")
        val vm = collectionViewModel()
        result(vm.postMediaAction(MediaAction("like", 1.0, "ep-kisah-1", "content", null, "audiobook", null)))
        result(vm.postChannelEvent(paused("ep-malam-1")))
        result(vm.postChannelEvent(paused("ep-malam-3")))

        val liked = HomeScreen.openPage(home, OpenIndexEvent("OPEN_LIKED_CONTENT"), LikedContentFragment::class.java) { "Chapter 1: Timun Mas" in it }
        // as HistoryFragment loads its list and clears it
        val history = result(vm.searchFilteredCollections(hashMapOf("page" to "1", "limit" to "10"), "contentPause"))
        val cleared = result(vm.searchCollections("contentPause"))
        val after = result(vm.searchFilteredCollections(hashMapOf("page" to "1", "limit" to "10"), "contentPause"))

        assertTrue(liked.toString(), "Chapter 1: Timun Mas" in liked)
        assertEquals(listOf("ep-malam-3", "ep-malam-1"), (history.data as List<*>).map { (it as Content).id })
        assertEquals(ResourceStatus.SUCCESS, cleared.status)
        assertEquals(emptyList<Any>(), after.data)
    }
}
