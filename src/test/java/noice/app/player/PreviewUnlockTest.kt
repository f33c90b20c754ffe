package noice.app.player

import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import noice.app.R
import noice.app.RealServicesTest
import noice.app.TestKit
import noice.app.playback.exoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.VipSubscriptionPackageNoiceFragment

/**
 * An episode that must be bought plays its free preview (ep-tech-3: one second) on home's player, whose service
 * posts the playing position; at the preview's end the player stops there and asks the user to unlock the episode.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewUnlockTest : RealServicesTest() {
    @Test
    fun theEndOfAPurchaseRequiredEpisodesPreviewStopsItAndAsksToUnlockIt() {
        TestKit.login()
        val episode = TestKit.episode("ep-tech-3")
        assertTrue(episode.isPurchaseNeeded())
        val activity = launchHome()
        play(activity, listOf(episode))
        val exo = exoPlayer(activity.mediaService!!)
        TestKit.until({ "ep-tech-3 ready, player state ${exo.playbackState}" }) { exo.playbackState == Player.STATE_READY }
        val controls = activity.bottomSheetBinding.playerControlView

        controls.findViewById<View>(R.id.exo_play).performClick()

        val unlock = { activity.supportFragmentManager.findFragmentByTag(VipSubscriptionPackageNoiceFragment::class.java.simpleName) }
        TestKit.until({ "the unlock sheet; position ${exo.currentPosition}, countdown ${controls.findViewById<TextView>(R.id.txtPreview).text}" }) { unlock() != null }
        assertEquals("00:00 tersisa", controls.findViewById<TextView>(R.id.txtPreview).text.toString())
        assertTrue(!exo.playWhenReady && exo.currentPosition < 2000)
        assertTrue(activity.isPurchaseRequired())
    }
}
