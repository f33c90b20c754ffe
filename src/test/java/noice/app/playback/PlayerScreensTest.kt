package noice.app.playback

import noice.app.RealServicesTest
import noice.app.TestKit
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AppEvents
import unnamed.SeekData
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.R
import noice.app.exoplayer.FullscreenPlayerActivity
import com.google.android.exoplayer2.ui.StyledPlayerView
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.greenrobot.eventbus.EventBus
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.clips.activities.ClipsActivity
import noice.app.modules.clips.service.PortableExoPlayer
import unnamed.QueueFragment
import unnamed.RadioDetailFragment
import unnamed.EpisodeDetailFragment
import unnamed.ListenerRegistry2
import noice.app.enums.Priority
import android.os.Bundle
import noice.app.exoplayer.cast.CastDevicesDialog
import noice.app.modules.media.model.VideoQuality
import unnamed.PlaybackState
import unnamed.VideoQualityDialog
import unnamed.ThemePageFragment
import unnamed.VideoView
import noice.app.modules.themedpages.fragment.VideoPlayerActivity

/**
 * Player screens on home, through the app's own play path (screen request -> BasePlayerActivity -> the MediaService it
 * binds): 36 mini and full player, 37 fullscreen, 38 video stream and its qualities, 39 sleep timer and speed, 40 the queue
 * sheet, 42 the cast device list, 45 clips, 46 a themed page's YouTube video.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerScreensTest : RealServicesTest() {
    /**
     * Home, signed in, where a screen queues [ids] to play (PlaybackQueueBuilder.play: loaded, not started; the
     * stand-in's two-second tones play through at once under Robolectric); the start the activity made reaches the
     * service it bound.
     */
    private fun playOnHome(vararg ids: String): HomeActivity {
        TestKit.login()
        val contents = ids.map { TestKit.episode(it) }
        return launchHome().also { play(it, contents) }
    }

    private fun texts(view: View): List<TextView> = TestKit.views(view).filterIsInstance<TextView>()

    /** Clicks the option reading [text] in the dialog shown under [tag], once it shows. */
    private fun choose(activity: HomeActivity, tag: String, text: String) {
        TestKit.until({ "the $tag dialog's $text" }) {
            (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view?.let { v -> texts(v).any { it.text.toString() == text } } == true
        }
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        val options = texts(dialog.requireView())
        options.first { it.text.toString() == text }.performClick()
        Phone.step()
    }

    @Test
    fun playingShowsTheMiniPlayerWhichExpandsToTheFullPlayer() {
        val activity = playOnHome("ep-malam-1")
        val exo = exoPlayer(activity.mediaService!!)
        TestKit.until({ "the mini player, player state ${exo.playbackState}" }) { activity.miniView.visibility == View.VISIBLE }
        val sheet = BottomSheetBehavior.from(activity.bottomSheetBinding.bottomSheetPlayer)
        assertTrue(sheet.state != BottomSheetBehavior.STATE_EXPANDED)
        assertEquals("The Lantern Keeper", activity.miniView.findViewById<TextView>(R.id.titleText).text.toString())

        TestKit.tap(activity.miniView.findViewById(R.id.expandButton))
        TestKit.until({ "the full player, sheet state ${sheet.state}" }) { sheet.state == BottomSheetBehavior.STATE_EXPANDED }

        assertEquals("ep-malam-1", activity.notificationData?.id)
        assertTrue(activity.bottomSheetBinding.playerControlView.player === exo)
        // the one episode's page shows its artwork
        TestKit.until({ "the episode's artwork" }) { activity.findPlayerFragment(activity.notificationData)?.view?.findViewById<View>(R.id.thumbnailImage)?.isShown == true }
        // The toolbar's menu opens the episode's menu.
        TestKit.tap(activity.bottomSheetBinding.toolbarPlayer.findViewById(R.id.threeDotView))
        TestKit.until({ "the player's menu" }) { activity.supportFragmentManager.findFragmentByTag("noiceMenu") != null }
        (activity.supportFragmentManager.findFragmentByTag("noiceMenu") as DialogFragment).dismiss()
        // Back closes the player, and home's taps reach home again; OPEN_PLAYER (toggleBottomSheet) opens the same
        // player, which its toolbar's back closes.
        val nav = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        activity.onBackPressed()
        TestKit.until({ "the sheet closed, state ${sheet.state}" }) { sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        TestKit.tap(activity.findViewById(R.id.navigation_collection))
        assertEquals(R.id.navigation_collection, nav.selectedItemId)
        home!!.newIntent(Intent(activity, HomeActivity::class.java).setAction("OPEN_PLAYER"))
        TestKit.until({ "the player again, sheet state ${sheet.state}" }) { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        TestKit.tap(activity.bottomSheetBinding.toolbarPlayer.findViewById(R.id.backView))
        TestKit.until({ "the sheet closed, state ${sheet.state}" }) { sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        TestKit.tap(activity.findViewById(R.id.navigation_search))
        assertEquals(R.id.navigation_search, nav.selectedItemId)
    }

    /** An episode plays to its end with no seek but the user's (the mini player used to hand the player its own position at each progress update). */
    @Test
    fun anEpisodePlaysToItsEndWithNoSeekButTheUsers() {
        val activity = playOnHome("ep-malam-1")
        val exo = exoPlayer(activity.mediaService!!)
        val seeks = mutableListOf<String>()
        exo.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += "${old.positionMs}->${new.positionMs}"
            }
        })
        TestKit.tap(activity.miniView.findViewById(R.id.expandButton))
        activity.bottomSheetBinding.playerControlView.findViewById<View>(R.id.exo_play).performClick()
        TestKit.until({ "the episode's end: state ${exo.playbackState}, position ${exo.currentPosition}, seeks $seeks" }) { exo.playbackState == Player.STATE_ENDED }
        assertEquals(emptyList<String>(), seeks)

        // The user's seeks move it and post their SEEK: the rewind button's, and the time bar's drag (made on the player itself).
        val posted = java.util.Collections.synchronizedList(mutableListOf<String>())
        val bus = AppEvents.eventBus()
        val listening = bus.playerEvents.subscriptionCount.value
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { bus.collectEventsForSources(listOf("SEEK")) { posted += (it.genericData as SeekData).reason } }
        TestKit.until({ "the event listener" }) { bus.playerEvents.subscriptionCount.value > listening }
        activity.bottomSheetBinding.playerControlView.findViewById<View>(R.id.exo_rew).performClick()
        val bar = activity.bottomSheetBinding.playerControlView.findViewById<View>(R.id.exo_progress)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(t, t, it, bar.width / 2f, bar.height / 2f, 0)) }
        TestKit.until({ "the user's SEEKs: $posted, seeks $seeks" }) { posted.size >= 2 }
        scope.cancel()
        assertEquals(setOf("SEEK_REASON_CLICK", "SEEK_REASON_SLIDE"), posted.toSet())
        assertEquals(seeks.toString(), 2, seeks.size)
    }

    /** A station played from its page opens in the player on OPEN_PLAYER (toggleBottomSheet's radio sheet). */
    @Test
    fun aPlayingStationOpensInThePlayer() {
        TestKit.login()
        val activity = launchHome()
        TestKit.openPage(activity, OpenIndexEvent("OPEN_RADIO_PAGE", "cat-radio"), RadioDetailFragment::class.java) { "Radio Kota FM" in it }
        TestKit.find(activity.supportFragmentManager, RadioDetailFragment::class.java)!!.requireView().findViewById<View>(R.id.radioPlayButton).performClick()
        started(activity)
        TestKit.until({ "the station, playing ${activity.notificationData?.id}" }) { activity.isRadioContent() }
        home!!.newIntent(Intent(activity, HomeActivity::class.java).setAction("OPEN_PLAYER"))
        val sheet = BottomSheetBehavior.from(activity.bottomSheetBinding.bottomSheetPlayer)
        TestKit.until({ "the player, sheet state ${sheet.state}" }) { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    /** On screen: an episode page's "add to queue" puts the episode next, by hand, before the automatic ones; the queue sheet shows it after what plays. */
    @Test
    fun theQueueSheetShowsWhatPlaysAndWhatFollows() {
        val activity = playOnHome("ep-malam-1", "ep-malam-2")
        TestKit.until({ "the mini player" }) { activity.miniView.visibility == View.VISIBLE }
        TestKit.openPage(activity, OpenIndexEvent("OPEN_CONTENT_PAGE", "ep-tech-2"), EpisodeDetailFragment::class.java) { "Learning to code at 40" in it }
        TestKit.find(activity.supportFragmentManager, EpisodeDetailFragment::class.java)!!.requireView().findViewById<View>(R.id.queueButton).performClick()
        TestKit.until({ "the queue: ${ListenerRegistry2.items.map { it.id to it.priority }}" }) {
            ListenerRegistry2.items.map { it.id to it.priority } == listOf("ep-malam-1" to Priority.PLAYING.type, "ep-tech-2" to Priority.MANUAL.type, "ep-malam-2" to Priority.AUTOMATIC.type)
        }

        // The full player's up-next list shows a row for each queued item.
        TestKit.tap(activity.miniView.findViewById(R.id.expandButton))
        val list = activity.bottomSheetBinding.rvQueuePlayer
        TestKit.until({ "the up-next rows: ${list.childCount} of ${list.adapter?.itemCount}, ${list.width}x${list.height}" }) {
            list.adapter?.itemCount == 3 && list.childCount == 3 && (0 until 3).all { list.getChildAt(it).run { right <= list.width && bottom <= list.height } }
        }
        activity.onBackPressed()

        QueueFragment.show(activity.supportFragmentManager, Bundle().apply {
            putString("title", "")
            putString("source", "HomeActivity")
        })
        var shown: List<String> = emptyList()
        TestKit.until({ "the queue's rows: $shown" }) {
            val sheet = activity.supportFragmentManager.findFragmentByTag(QueueFragment::class.java.simpleName)
            shown = sheet?.view?.let { v -> texts(v).filter { it.isShown }.map { it.text.toString() } } ?: emptyList()
            "The Lantern Keeper" in shown && "Learning to code at 40" in shown
        }
    }

    /** A tapped clip of a segment opens the clips screen, which plays the segment's clips from that one. */
    @Test
    fun aTappedClipOpensTheClipsScreenPlayingFromIt() {
        TestKit.login()
        val activity = launchHome()

        EventBus.getDefault().post(OpenIndexEvent("OPEN_CLIPS_SCREEN", Pair("seg-latest", "ep-malam-2")))
        var next: Intent? = null
        TestKit.until({ "the clips screen" }) { next = shadowOf(activity).nextStartedActivityForResult?.intent; next != null }
        assertEquals(ClipsActivity::class.java.name, next!!.component?.className)
        val clips = Phone.launch(next!!).get()
        val portable = ReflectionHelpers.getField<PortableExoPlayer>(clips, "portableExoPlayer")
        val player = ReflectionHelpers.getField<Player>(portable, "player")
        val played = mutableListOf<String>()
        if (player.isPlaying) player.currentMediaItem?.let { played += it.mediaId }
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) player.currentMediaItem?.let { played += it.mediaId }
            }
        })
        TestKit.until({ "clips playing: $played, ${player.mediaItemCount} items" }) { played.isNotEmpty() }

        assertEquals("ep-malam-2", played.first())
        assertTrue(player.mediaItemCount > 1)
        clips.finish()
    }

    /** The fullscreen button of the full player's page opens the fullscreen screen on the service's player. */
    @Test
    fun theFullPlayerOpensFullscreenOnTheSamePlayer() {
        val activity = playOnHome("ep-tech-2", "ep-malam-1")
        val exo = exoPlayer(activity.mediaService!!)
        TestKit.until({ "the mini player" }) { activity.miniView.visibility == View.VISIBLE }
        activity.miniView.findViewById<View>(R.id.expandButton).performClick()
        TestKit.until({ "the episode's page in the full player" }) { activity.findPlayerFragment(activity.notificationData)?.view != null }

        activity.findPlayerFragment(activity.notificationData)!!.requireView().findViewById<View>(R.id.fullscreen).performClick()
        var next: Intent? = null
        TestKit.until({ "the fullscreen screen" }) { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(FullscreenPlayerActivity::class.java.name, next!!.component?.className)

        val fullscreen = Phone.launch(next!!).get()
        repeat(10) { Phone.step() }
        val view = TestKit.views(fullscreen.window.decorView).filterIsInstance<StyledPlayerView>().single()
        assertTrue(view.player === exo)
        fullscreen.finish()
    }

    @Test
    fun speedAndEndOfEpisodeSleepTimerChosenInThePlayerApplyToPlayback() {
        val activity = playOnHome("ep-malam-1", "ep-malam-2")
        val exo = exoPlayer(activity.mediaService!!)
        TestKit.until({ "ep-malam-1 loaded, player state ${exo.playbackState}" }) {
            exo.currentMediaItem?.mediaId == "ep-malam-1" && exo.playbackState == Player.STATE_READY
        }
        val controls = activity.bottomSheetBinding.playerControlView

        controls.findViewById<View>(R.id.sleep).performClick()
        choose(activity, "Sleep", activity.getString(R.string.sleep_timer_end_of_episode))
        controls.findViewById<View>(R.id.exo_play).performClick()
        TestKit.until({ "the episode played: state ${exo.playbackState}, item ${exo.currentMediaItem?.mediaId}, position ${exo.currentPosition}, playWhenReady ${exo.playWhenReady}" }) {
            exo.currentMediaItem?.mediaId != "ep-malam-1" || (exo.currentPosition >= 1900 && !exo.playWhenReady)
        }
        repeat(20) { Phone.step() }
        // Without the timer the queue would have gone on to ep-malam-2.
        assertEquals("ep-malam-1", exo.currentMediaItem?.mediaId)
        assertTrue(!exo.isPlaying && !exo.playWhenReady)

        controls.findViewById<View>(R.id.playBackSpeed).performClick()
        choose(activity, "playback", activity.getString(R.string.playback_speed, "1,5"))
        TestKit.until({ "the speed, now ${exo.playbackParameters.speed}" }) { exo.playbackParameters.speed == 1.5f }
    }

    /** The sleep timer, open while the phone turns, sets the timer picked in it once home is recreated. */
    @Test
    fun aSleepTimerPickedAfterTheScreenTurnsIsSet() {
        val activity = playOnHome("ep-malam-1")
        activity.bottomSheetBinding.playerControlView.findViewById<View>(R.id.sleep).performClick()
        TestKit.until({ "the sleep timer" }) { activity.supportFragmentManager.findFragmentByTag("Sleep")?.view != null }

        val controller = ReflectionHelpers.getField<ActivityController<HomeActivity>>(shadowOf(activity), "controller")
        activity.recreate()
        TestKit.until({ "home recreated" }) { controller.get() !== activity }
        choose(controller.get(), "Sleep", activity.getString(R.string.sleep_timer_minutes, 15))

        assertEquals(15, PlaybackState.sleepTime)
    }

    /** The video tab of a playing video episode switches it to its video stream and loads its qualities (content/{id}/qualities); a picked one limits the player's video tracks. */
    @Test
    fun theVideoTabPlaysTheVideoStreamAndLoadsItsQualities() {
        val activity = playOnHome("ep-tech-2")
        val exo = exoPlayer(activity.mediaService!!)
        TestKit.until({ "ep-tech-2 loaded, player state ${exo.playbackState}" }) { exo.currentMediaItem?.mediaId == "ep-tech-2" }
        exo.play()
        TestKit.until({ "ep-tech-2 playing, player state ${exo.playbackState}" }) { exo.currentPosition > 0 }
        activity.miniView.findViewById<View>(R.id.expandButton).performClick()
        val tab = activity.bottomSheetBinding.toolbarPlayer.findViewById<TextView>(R.id.videoTab)
        TestKit.until({ "the audio/video tabs" }) { tab.isShown && tab.width > 0 }
        assertEquals("Video", tab.text.toString())

        tab.performClick()

        TestKit.until({ "the video stream, now ${exo.currentMediaItem?.localConfiguration?.uri}" }) {
            exo.currentMediaItem?.localConfiguration?.uri.toString().endsWith("ep-tech-2.wav?stream=video")
        }
        // Each load of the stream (the tab, then the player's media update) puts the list it gets in place of the one before.
        TestKit.until({ "the qualities: ${PlaybackState.getRecentItems()}" }) { PlaybackState.getRecentItems().isNotEmpty() }
        repeat(20) { Phone.step() }
        assertEquals(listOf("360p", "720p"), PlaybackState.getRecentItems().map { (it as VideoQuality).resolution })

        // A picked quality reaches the service's player as its video bitrate band.
        VideoQualityDialog.newInstance("ep-tech-2").show(activity.supportFragmentManager, "VideoQuality")
        choose(activity, "VideoQuality", "High")
        TestKit.until({ "the limit, now ${exo.trackSelectionParameters.maxVideoBitrate}" }) {
            exo.trackSelectionParameters.maxVideoBitrate == 3_000_000
        }
        assertEquals(800_001, exo.trackSelectionParameters.minVideoBitrate)
    }

    /** A themed page's video card opens the YouTube player screen on the card's video. */
    @Test
    fun aThemedPagesVideoCardOpensTheYouTubePlayerOnItsVideo() {
        val activity = TestKit.openHome()
        TestKit.openPage(activity, OpenIndexEvent("OPEN_THEME_PAGE", Pair("watch", "Watch week")), ThemePageFragment::class.java) { "Behind the mic" in it }

        TestKit.views(TestKit.find(activity.supportFragmentManager, ThemePageFragment::class.java)!!.requireView()).filterIsInstance<VideoView>().single().performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, next.component?.className)
        assertEquals("M7lc1UVf-VE" to "Watch week", next.getStringExtra("video_id") to next.getStringExtra("source"))
        val player = Phone.launch(next).get()
        assertEquals("M7lc1UVf-VE", ReflectionHelpers.getField<String>(player, "videoId"))
        player.finish()
    }

    /** The player's cast button opens the device list; with no cast device on this network it ends on its empty state. */
    @Test
    fun theCastButtonOpensTheDeviceListWhichFindsNoDeviceHere() {
        TestKit.login()
        val activity = launchHome()

        activity.bottomSheetBinding.toolbarPlayer.findViewById<View>(R.id.mediaRouteButton).performClick()

        TestKit.until({ "the device list" }) { activity.supportFragmentManager.findFragmentByTag("CastDialogFragment")?.view != null }
        val list = activity.supportFragmentManager.findFragmentByTag("CastDialogFragment") as CastDevicesDialog
        val empty = list.requireView().findViewById<View>(R.id.emptyView)
        assertTrue(empty.visibility != View.VISIBLE)
        TestKit.until({ "the empty state after the search's timeout" }) { empty.visibility == View.VISIBLE }
    }
}
