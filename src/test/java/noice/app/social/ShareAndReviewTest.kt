package noice.app.social

import noice.app.BackendTest
import noice.app.TestKit
import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import noice.app.start.Phone
import android.content.Intent
import android.view.View
import noice.app.R
import noice.app.utils.PrefUtils
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.ReviewDialog
import unnamed.ShareBottomSheetFragment

/** Sharing an episode from its share sheet, and the review prompt on home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareAndReviewTest : BackendTest() {
    /** Copy link in the episode's share sheet asks the backend (v1/user-action/share) for the text and link. */
    @Test
    fun copyLinkPutsTheSharedEpisodeLinkOnTheClipboard() {
        val home = TestKit.openHome()
        val episode = TestKit.episode("ep-malam-1")
        // as EpisodeDetailFragment opens it
        val sheet = ShareBottomSheetFragment.newInstance(episode, false, null)
        sheet.show(home.supportFragmentManager, "share")
        repeat(5) { Phone.step() }

        val options = TestKit.find(home.supportFragmentManager, ShareBottomSheetFragment::class.java)!!
            .requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(noice.app.R.id.shareOptionsList)
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        repeat(20) { Phone.step() }

        val clip = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java).primaryClip
        assertEquals("The Lantern Keeper ${TestKit.BASE}content/ep-malam-1", clip?.getItemAt(0)?.text?.toString())
    }

    /**
     * After three listens home's For You page asks for a review (shouldReviewApp); "rate" asks Play's in-app
     * review, which has no Play Store here, so the dialog falls back to the store page and marks the prompt shown.
     */
    @Test
    fun afterThreeListensHomeAsksForAReview() {
        val home = TestKit.openHome {
            val token = TestKit.login("google-token-tester")
            for (id in listOf("ep-malam-1", "ep-malam-2", "ep-tech-1"))
                TestKit.call("POST", "playback-api/v1/content-playback",
                    """{"events":[{"event":"contentPause","contentId":"$id","payload":{"entityId":"$id","durationPlayed":60}}]}""", token)
        }
        repeat(20) { Phone.step() }
        val dialog = TestKit.find(home.supportFragmentManager, ReviewDialog::class.java)

        dialog!!.requireView().findViewById<View>(R.id.rateButton).performClick()
        repeat(30) { Phone.step() }

        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "market", store.action to store.data?.scheme)
        assertTrue(PrefUtils.hasShownReviewPrompt())
    }
}
