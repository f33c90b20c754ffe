package noice.app.playback

import android.net.Uri
import com.google.android.exoplayer2.Player
import java.net.URL
import noice.app.RealServicesTest
import noice.app.TestKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.MediaItemMapper
import unnamed.PlaybackState

/**
 * Pre-roll ads. Home loads the ads config (v2/ads-config: podcasts get a pre-roll from the first listen on);
 * the player screen hands its ad views to the service, whose ads manager then asks for an ad on an episode that has
 * pre-rolls on: its VMAP request, built from the content and the config, goes on the episode, which plays through the
 * manager's IMA loader. The loader here is a stand-in that never loads an ad, so the ad break ends and the content plays.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrerollAdsTest : RealServicesTest() {
    @Test
    fun anEpisodeWithPrerollsGetsItsVmapRequestAndItsContentStillPlays() {
        TestKit.login()
        val activity = launchHome()
        TestKit.until({ "the ads config" }) { MediaItemMapper.findAdConfig("podcast") != null }

        play(activity, listOf(TestKit.episode("ep-tech-1")))

        val player = exoPlayer(activity.mediaService!!)
        TestKit.until({ "the episode loaded, state ${player.playbackState}" }) {
            player.currentMediaItem?.mediaId == "ep-tech-1" && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_BUFFERING
        }
        val tag = Uri.parse(player.currentMediaItem!!.localConfiguration!!.adsConfiguration!!.adTagUri.toString())
        assertEquals(TestKit.BASE + "ads-api/v1/vmap/content/ep-tech-1", tag.buildUpon().clearQuery().toString())
        assertEquals(listOf("android", "true", "false", "1"), listOf("platform", "prerollEnabled", "midrollEnabled", "contentListenedCount").map { tag.getQueryParameter(it) })
        assertTrue(tag.getQueryParameter("ttag")!!.split(",").containsAll(listOf("c_vertical:podcast", "c_catalog_id:cat-techtalk")))
        assertTrue(URL(tag.toString()).readText().contains("vmap:VMAP"))

        // The tag goes through the ads manager's IMA loader, whose answer (no ad here) ends the ad break at once, not
        // the manager's 12 s stuck timer: the content plays and the mini player shows the episode, not "Advertisement".
        assertFalse(PlaybackState.isPaused)
        player.play()
        TestKit.until({ "the content playing, state ${player.playbackState}" }) {
            player.playbackState == Player.STATE_ENDED || player.currentPosition > 0
        }
        assertEquals(listOf("Phones that fold"), TestKit.texts(activity.miniView).filter { it == "Phones that fold" || it == "Advertisement" })
    }
}
