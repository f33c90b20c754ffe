package noice.app.library

import androidx.lifecycle.LiveData
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.rest.Resource
import noice.app.social.Backend
import noice.app.stub.backend.BackendServer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AggregatedApiFactory
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus
import unnamed.UserApiFactory

/** Jobs 50 and 52: the collection tab and playlists (create, add to, edit, view), through the app's view models. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Backend.startServer()
    }

    @After
    fun stop() = server.stop()

    private fun dashboardRepository() =
        DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide())

    private fun dashboardViewModel() = DashboardViewModel(
        OnBoardingApiRepository(CdnConfigApiFactory.provide(), UserApiFactory.provide(), CatalogApiFactory.provide()),
        dashboardRepository(),
        ProfileRepository(UserApiFactory.provide(), CatalogApiFactory.provide(), AggregatedApiFactory.provide())
    )

    @Suppress("UNCHECKED_CAST")
    private fun result(live: LiveData<*>): Resource<Any?> =
        Backend.await(live as LiveData<Resource<Any?>?>) { it?.status != ResourceStatus.LOADING }!!

    private fun form(value: String): RequestBody = value.toRequestBody("multipart/form-data".toMediaTypeOrNull())

    @Test
    fun aFollowedAudiobookShowsInTheCollection() {
        Backend.login("google-token-tester")
        val vm = CollectionViewModel(dashboardRepository())
        // as CollectionFragment asks for the followed audiobooks
        val query = hashMapOf("page" to "1", "limit" to "10", "entityType" to "catalog", "entitySubType" to "audiobook")
        val before = result(vm.fetchCollectionItems(query))

        result(vm.postMediaAction(MediaAction("follow", 1.0, "cat-kisah", "catalog", null, "audiobook", null)))
        val after = result(vm.fetchCollectionItems(query))

        assertEquals(emptyList<Any>(), before.data)
        assertEquals(listOf("cat-kisah"), (after.data as List<*>).map { (it as Channel).id })
    }

    @Test
    fun createAPlaylistAddAnEpisodeRenameAndViewIt() {
        Backend.login("google-token-tester")
        val vm = dashboardViewModel()

        // the form CreatePlaylistActivity sends, without a picture
        val created = result(vm.createPlaylist(null, hashMapOf("title" to form("Road trip"), "isPublic" to form("false"))))
        val id = (created.data as Playlist).id!!
        val added = result(vm.updatePlaylistContent(PlaylistContentRequest("ep-malam-1"), id))
        val edited = result(vm.editPlaylist(null, hashMapOf("title" to form("Night drive")), id))
        val contents = result(vm.getPlaylistContent(id, 1, 10))
        val viewed = result(CollectionViewModel(dashboardRepository()).observeCollection(id, hashMapOf()))

        assertEquals(ResourceStatus.SUCCESS, added.status)
        assertEquals("Night drive", (edited.data as Playlist).title)
        assertEquals(listOf("ep-malam-1"), (contents.data as List<*>).map { (it as Content).id })
        // as PlaylistFragment reads it: the playlist with its episodes
        val playlist = (viewed.data as BaseModel<*>).data as Playlist
        assertEquals("Night drive" to listOf("ep-malam-1"), playlist.title to playlist.playlistContent!!.map { it.id })
    }

    @Test
    fun guestsCannotCreatePlaylists() {
        val created = result(dashboardViewModel().createPlaylist(null, hashMapOf("title" to form("Road trip"))))

        assertEquals(ResourceStatus.ERROR, created.status)
    }
}
