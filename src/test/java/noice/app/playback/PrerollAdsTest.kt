package noice.app.playback

import android.content.Intent
import com.google.android.exoplayer2.Player
import java.net.URL
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.TestKit.body
import noice.app.model.appconfig.AdConfig
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.service.MediaService
import noice.app.rest.Resource
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import unnamed.CastAwarePlayerController
import unnamed.ImaAdsManager
import unnamed.ListenerRegistry2
import unnamed.PlaybackQueue
import unnamed.PlaybackState

/**
 * Job 43: pre-roll ads. The player screen hands its ad views to the service, whose player builds the ads manager from
 * them; an episode whose ads are on gets its VMAP ad tag (through the ad proxy when that experiment is on). The IMA
 * loader here is a stand-in that never loads an ad, so the content plays on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrerollAdsTest : BackendTest() {
    private var home: ActivityController<*>? = null

    @Before
    fun bindRealServices() {
        ListenerRegistry2.initialise(arrayListOf())
        // The activity binds the service it starts: Robolectric then creates and binds the real service, as the system does.
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun closeHome() {
        try {
            home?.pause()?.stop()?.destroy()
        } finally {
            System.clearProperty("robolectric.bindRealServices")
            PlaybackState.shuffleEnabled = false
        }
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun get(url: String): String = URL(url).readText()

    @Test
    fun anEpisodeWithPrerollsGetsItsAdTagFromTheProxyAndItsContentStillPlays() {
        TestKit.login()
        val viewModel = TestKit.viewModel(ChannelPodcastViewModel::class.java)
        val episode = (TestKit.await(viewModel.loadEpisode("ep-malam-1", true)) as Resource<*>).body<Content>()!!
        episode.prerollEnabled = true
        // BaseApplication sets this switch from the "ad-proxy-server" experiment.
        PlaybackState.shuffleEnabled = true
        home = Phone.launch(Intent(TestKit.app, HomeActivity::class.java))
        val activity = home!!.get() as HomeActivity
        repeat(20) { Phone.step() }
        // Podcasts get a pre-roll from the first listen on.
        PrefUtils.saveAdConfigs(arrayListOf(AdConfig("ima", 0, null, "podcast", "ads-podcast", 1, "active", null, 0, null, null,
            null, null, true, false, false)))

        PlaybackQueue.PlaybackQueueBuilder().setContents(mutableListOf(episode)).setPageSource("test").play(activity)
        TestKit.until({ "the service bound" }) { activity.mediaService != null }
        val start = generateSequence { shadowOf(TestKit.app).nextStartedService }
            .first { it.component?.className == MediaService::class.java.name }
        activity.mediaService!!.onStartCommand(start, 0, 1)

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
