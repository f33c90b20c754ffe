package noice.app.player

import android.media.AudioTrack
import android.os.SystemClock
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import unnamed.VipSubscriptionPackageNoiceFragment

/**
 * An episode that must be bought plays its free preview (ep-tech-3: one second) on home's player, whose service
 * posts the playing position; at the preview's end the player stops there and asks the user to unlock the episode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PreviewUnlockTest.ClockedAudioTrack::class])
class PreviewUnlockTest : RealServicesTest() {
    /**
     * Robolectric's AudioTrack counts each frame as played as soon as it is written, so a player runs through all it
     * has loaded at once, before the service's first position tick. This one plays its frames by the test's clock, as
     * a phone's does, and only while it plays.
     */
    @Implements(AudioTrack::class)
    class ClockedAudioTrack : ShadowAudioTrack() {
        @RealObject
        private lateinit var track: AudioTrack
        private var playedMs = 0L
        private var lastLook = 0L

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = SystemClock.uptimeMillis()
            if (track.playState == AudioTrack.PLAYSTATE_PLAYING) playedMs += now - lastLook
            lastLook = now
            return minOf(super.getPlaybackHeadPosition().toLong(), playedMs * track.sampleRate / 1000).toInt()
        }

        @Implementation
        override fun play() {
            super.play()
            lastLook = SystemClock.uptimeMillis()
        }

        @Implementation
        override fun flush() {
            super.flush()
            playedMs = 0
        }
    }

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
