package noice.app.catalog

import noice.app.RealServicesTest
import noice.app.TestKit
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.EpisodeDetailFragment
import unnamed.PlaybackState

/** On screen: home opens an episode's page (EpisodeDetailFragment, with its comments preview) as its lists do; asked to play it at once, the page plays it through its play button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpisodePageTest : RealServicesTest() {

    @Test
    fun episodePageOpensWithItsTitle() {
        val home = TestKit.openHome()

        val shown = TestKit.openPage(home, OpenIndexEvent("OPEN_CONTENT_PAGE", "ep-tech-2", playContentDirectly = true), EpisodeDetailFragment::class.java) {
            "Learning to code at 40" in it && "Technology" in it
        }
        repeat(20) { noice.app.start.Phone.step() } // the comments preview (loadRelatedContent) lands meanwhile

        assertTrue("page shows $shown", "Learning to code at 40" in shown && "Technology" in shown) // title and its catalog's genre pills
        assertTrue(!home.isFinishing)
        // the loading placeholder is gone once the episode is shown
        assertTrue(!TestKit.find(home.supportFragmentManager, EpisodeDetailFragment::class.java)!!.requireView().findViewById<android.view.View>(noice.app.R.id.errorView).isShown)
        assertEquals("ep-tech-2 primary_play_button", "${PlaybackState.playingEntityId} ${PlaybackState.playButtonPosition}")
    }
}
