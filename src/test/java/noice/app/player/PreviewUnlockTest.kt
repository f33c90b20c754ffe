package noice.app.player

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.service.MediaService
import noice.app.playback.exoPlayer
import noice.app.start.Phone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.ListenerRegistry2
import unnamed.PlaybackQueue
import unnamed.VipSubscriptionPackageNoiceFragment

/**
 * Job 47: an episode that must be bought plays its free preview (ep-tech-3: one second) on home's player, whose service
 * posts the playing position; at the preview's end the player stops there and asks the user to unlock the episode.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewUnlockTest : BackendTest() {
    private var home: ActivityController<*>? = null

    @Before
    fun setUp() {
        ListenerRegistry2.initialise(arrayListOf())
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun tearDown() {
        try {
            home?.pause()?.stop()?.destroy()
        } finally {
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    @Test
    fun theEndOfAPurchaseRequiredEpisodesPreviewStopsItAndAsksToUnlockIt() {
        TestKit.login()
        val episode = (TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).loadEpisode("ep-tech-3", true)).data as BaseModel<*>).data as Content
        assertTrue(episode.isPurchaseNeeded())
        home = Phone.launch(Intent(TestKit.app, HomeActivity::class.java))
        val activity = home!!.get() as HomeActivity
        repeat(20) { Phone.step() }
        PlaybackQueue.PlaybackQueueBuilder().setContents(mutableListOf(episode)).setPageSource("test").play(activity)
        TestKit.until({ "the service bound" }) { activity.mediaService != null }
        activity.mediaService!!.onStartCommand(generateSequence { shadowOf(TestKit.app).nextStartedService }
            .first { it.component?.className == MediaService::class.java.name }, 0, 1)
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
