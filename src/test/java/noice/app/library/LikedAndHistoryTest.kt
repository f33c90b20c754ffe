/*
 * Tests liked content and listening history as a signed-in user. It first reaches HistoryFragment
 * from the collection tab to see the empty-history text. It then posts a like and two pause events
 * through CollectionViewModel. Liked content is opened on home with an OpenIndexEvent, and history
 * is listed, cleared and listed again through the view model calls that HistoryFragment uses.
 */
package noice.app.library

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.CollectionFragment2
import unnamed.HistoryFragment
import unnamed.LikedContentFragment
import unnamed.ResourceStatus

/** Liked content (LikedContentFragment, opened on home) and listening history (HistoryFragment's list and clear). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LikedAndHistoryTest : BackendTest() {
    /**
     * Builds a contentPause event for one content id, used both in the payload and as the event
     * id; the other payload values are fixed, so calls differ only by id.
     */
    private fun paused(id: String) = EventPost("contentPause", Payload(60, id, "content", "podcast", "player", null, 600), id)

    @Test
    fun likedEpisodeShowsAndHistoryListsThenClears() {
        val home = TestKit.openHome()
        TestKit.login("google-token-tester")
        // the collection's history, empty so far, says so
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_collection
        // Waits until the collection shows any text, so the history button is in place before it
        // is tapped.
        TestKit.pageTexts(home, CollectionFragment2::class.java) { it.isNotEmpty() }
        home.findViewById<View>(R.id.historyButton).performClick()
        val noHistory = TestKit.pageTexts(home, HistoryFragment::class.java) { "Belum ada riwayat dengar" in it }
        // Back returns from the history page before the like and pauses are posted.
        home.onBackPressed()
        val vm = TestKit.viewModel(CollectionViewModel::class.java)
        TestKit.await(vm.postMediaAction(MediaAction("like", 1.0, "ep-kisah-1", "content", null, "audiobook", null)))
        TestKit.await(vm.postChannelEvent(paused("ep-malam-1")))
        // ep-malam-3 is posted last, so it is expected first in the history below.
        TestKit.await(vm.postChannelEvent(paused("ep-malam-3")))

        val liked = TestKit.openPage(home, OpenIndexEvent("OPEN_LIKED_CONTENT"), LikedContentFragment::class.java) { "Chapter 1: Timun Mas" in it }
        // as HistoryFragment loads its list and clears it
        val history = TestKit.await(vm.searchFilteredCollections(hashMapOf("page" to "1", "limit" to "10"), "contentPause"))
        // searchCollections with contentPause is the clear call; its status is checked and the
        // next read must be empty.
        val cleared = TestKit.await(vm.searchCollections("contentPause"))
        val after = TestKit.await(vm.searchFilteredCollections(hashMapOf("page" to "1", "limit" to "10"), "contentPause"))

        assertTrue(noHistory.toString(), "Belum ada riwayat dengar" in noHistory)
        assertTrue(liked.toString(), "Chapter 1: Timun Mas" in liked)
        assertEquals(listOf("ep-malam-3", "ep-malam-1"), (history.data as List<*>).map { (it as Content).id })
        assertEquals(ResourceStatus.SUCCESS, cleared.status)
        assertEquals(emptyList<Any>(), after.data)
    }
}
