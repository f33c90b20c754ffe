/*
 * Tests the collection tab and playlist flows by calling the app's view models and, in one case,
 * tapping through the home screen. Each test signs in with TestKit.login, except the guest case,
 * and gets view models from TestKit.viewModel. Every call is blocked on with TestKit.await, so the
 * steps run in order and each one sees the server-side effect of the one before. The tab test
 * steps the Robolectric looper with Phone.step between taps so fragment transactions can settle.
 * The form helper builds the multipart parts that the playlist calls take.
 */
package noice.app.library

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import android.view.View
import noice.app.R
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.CollectionFragment2
import unnamed.DownloadFragment
import unnamed.PodcastFragment
import unnamed.ResourceStatus

/** The collection tab and playlists (create, add to, edit, view), through the app's view models. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryJobsTest : BackendTest() {
    /**
     * Wraps a plain string as a multipart/form-data part, the value type of the maps that
     * createPlaylist and editPlaylist take; the media type string is valid, so toMediaTypeOrNull
     * returns a type and not null.
     */
    private fun form(value: String): RequestBody = value.toRequestBody("multipart/form-data".toMediaTypeOrNull())

    @Test
    fun aFollowedAudiobookShowsInTheCollection() {
        TestKit.login("google-token-tester")
        val vm = TestKit.viewModel(CollectionViewModel::class.java)
        // as CollectionFragment asks for the followed audiobooks
        val query = hashMapOf("page" to "1", "limit" to "10", "entityType" to "catalog", "entitySubType" to "audiobook")
        // The list is empty before the follow, so the later fetch shows that the follow alone
        // added cat-kisah.
        val before = TestKit.await(vm.fetchCollectionItems(query))

        // The follow uses the same catalog and audiobook values as the query, which is why the
        // second fetch returns it.
        TestKit.await(vm.postMediaAction(MediaAction("follow", 1.0, "cat-kisah", "catalog", null, "audiobook", null)))
        val after = TestKit.await(vm.fetchCollectionItems(query))

        assertEquals(emptyList<Any>(), before.data)
        // Each item is cast to Channel to read its id; any other element type fails the test with
        // ClassCastException.
        assertEquals(listOf("cat-kisah"), (after.data as List<*>).map { (it as Channel).id })
    }

    @Test
    fun theCollectionTabContinuesListeningAndOpensItsPages() {
        // Here the sign-in is handed to openHome as a block rather than called after it returns.
        val home = TestKit.openHome { TestKit.login("google-token-tester") }
        val vm = TestKit.viewModel(CollectionViewModel::class.java)
        // Two pause events are posted, ep-malam-1 and then ep-tech-1, so ep-tech-1 is the latest
        // played; each id is used both in the payload and as the event's id.
        for (id in listOf("ep-malam-1", "ep-tech-1")) TestKit.await(vm.postChannelEvent(EventPost("contentPause", Payload(1, id, "content", "podcast", "player", null, 600), id)))

        // Setting the selected item switches home to the collection tab the way a tap on the
        // bottom bar would.
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_collection
        // pageTexts keeps reading the fragment's texts until the predicate holds; the texts are
        // kept so a failed assertion prints what was shown.
        val shown = TestKit.pageTexts(home, CollectionFragment2::class.java) { "Phones that fold" in it }
        val collection = TestKit.find(home.supportFragmentManager, CollectionFragment2::class.java)!!
        collection.requireView().findViewById<View>(R.id.podcastButton).performClick()
        // Ten looper steps let the child fragment transaction run before the podcast page is
        // looked up.
        repeat(10) { Phone.step() }
        // The podcast page is looked up before back is pressed, because back removes it.
        val podcasts = TestKit.find(collection.childFragmentManager, PodcastFragment::class.java)
        // Back pops the podcast page so the collection's buttons are used from the collection
        // again.
        home.onBackPressed()
        collection.requireView().findViewById<View>(R.id.premiumButton).performClick() // the downloads
        repeat(10) { Phone.step() }

        // continue listening: the recently played episodes, the latest first
        assertTrue(shown.toString(), "Phones that fold" in shown)
        assertTrue(podcasts != null)
        assertTrue(TestKit.find(collection.childFragmentManager, DownloadFragment::class.java) != null)
    }

    @Test
    fun createAPlaylistAddAnEpisodeRenameAndViewIt() {
        TestKit.login("google-token-tester")
        val vm = TestKit.viewModel(DashboardViewModel::class.java)

        // the form CreatePlaylistActivity sends, without a picture
        val created = TestKit.await(vm.createPlaylist(null, hashMapOf("title" to form("Road trip"), "isPublic" to form("false"))))
        // If the create fails, data is not a Playlist and the cast throws before any later call
        // runs.
        val id = (created.data as Playlist).id!!
        val added = TestKit.await(vm.updatePlaylistContent(PlaylistContentRequest("ep-malam-1"), id))
        // Only the title is sent; the reads below show the rename kept the episode added before
        // it.
        val edited = TestKit.await(vm.editPlaylist(null, hashMapOf("title" to form("Night drive")), id))
        val contents = TestKit.await(vm.getPlaylistContent(id, 1, 10))
        // observeCollection with an empty query map returns a BaseModel, whose nested data is
        // unwrapped to the Playlist below.
        val viewed = TestKit.await(TestKit.viewModel(CollectionViewModel::class.java).observeCollection(id, hashMapOf()))

        assertEquals(ResourceStatus.SUCCESS, added.status)
        assertEquals("Night drive", (edited.data as Playlist).title)
        assertEquals(listOf("ep-malam-1"), (contents.data as List<*>).map { (it as Content).id })
        // as PlaylistFragment reads it: the playlist with its episodes
        val playlist = (viewed.data as BaseModel<*>).data as Playlist
        assertEquals("Night drive" to listOf("ep-malam-1"), playlist.title to playlist.playlistContent!!.map { it.id })
        // One episode added gives a content count of 1.
        assertEquals(1, playlist.meta?.contentCount)
    }

    @Test
    fun guestsCannotCreatePlaylists() {
        // With no login the call runs as a guest, and an error status is expected.
        val created = TestKit.await(TestKit.viewModel(DashboardViewModel::class.java).createPlaylist(null, hashMapOf("title" to form("Road trip"))))

        assertEquals(ResourceStatus.ERROR, created.status)
    }
}
