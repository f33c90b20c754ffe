package noice.app.playback

import com.google.android.exoplayer2.Player
import java.net.URL
import noice.app.RealServicesTest
import noice.app.TestKit
import noice.app.model.appconfig.AdConfig
import noice.app.utils.PrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.CastAwarePlayerController
import unnamed.ImaAdsManager
import unnamed.PlaybackState

/**
 * Job 43: pre-roll ads. The player screen hands its ad views to the service, whose player builds the ads manager from
 * them; an episode whose ads are on gets its VMAP ad tag (through the ad proxy when that experiment is on). The IMA
 * loader here is a stand-in that never loads an ad, so the content plays on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrerollAdsTest : RealServicesTest() {
    @After
    fun resetShuffle() {
        PlaybackState.shuffleEnabled = false
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun get(url: String): String = URL(url).readText()

    @Test
    fun anEpisodeWithPrerollsGetsItsAdTagFromTheProxyAndItsContentStillPlays() {
        TestKit.login()
        val episode = TestKit.episode("ep-malam-1")
        episode.prerollEnabled = true
        // BaseApplication sets this switch from the "ad-proxy-server" experiment.
        PlaybackState.shuffleEnabled = true
        val activity = launchHome()
        // Podcasts get a pre-roll from the first listen on.
        PrefUtils.saveAdConfigs(arrayListOf(AdConfig("ima", 0, null, "podcast", "ads-podcast", 1, "active", null, 0, null, null,
            null, null, true, false, false)))

        play(activity, listOf(episode))

        val controller = field(activity.mediaService!!, "playerManager") as CastAwarePlayerController
        val ads = field(controller, "imaAdsManager") as ImaAdsManager?
        assertNotNull("the ads manager made from the player screen's ad views", ads)
        val proxy = ads!!.getAdServerTag()!!
        assertEquals("running", get(proxy.replace("localhost", "127.0.0.1") + "status"))

        val player = controller.currentPlayer
        TestKit.until({ "the episode loaded, state ${player.playbackState}" }) {
            player.currentMediaItem?.mediaId == "ep-malam-1" && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_BUFFERING
        }
        val tag = player.currentMediaItem!!.localConfiguration!!.adsConfiguration!!.adTagUri.toString()
        assertTrue(tag, tag.startsWith(proxy + "ad?url=") && tag.contains("ads-api%2Fv1%2Fvmap%2Fcontent%2Fep-malam-1"))
        assertTrue(get(tag).contains("vmap:VMAP"))

        player.play()
        TestKit.until({ "the content playing, state ${player.playbackState}" }) {
            player.playbackState == Player.STATE_ENDED || player.currentPosition > 0
        }
        assertFalse(player.isPlayingAd)
    }
}
