package noice.app.downloads

import noice.app.RealServicesTest
import noice.app.TestKit
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.ExoplayerDownloadService
import noice.app.exoplayer.ExoplayerUtils
import noice.app.modules.clips.activities.ClipsActivity
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.podcast.model.Content
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.utils.PrefUtils
import noice.app.start.Phone
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.CollectionFragment2
import unnamed.DownloadFragment
import unnamed.AppEvents
import unnamed.ListenerRegistry2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Download an episode for offline use (from the clips screen's menu), list it and delete it, through the app's DownloadTracker and download service. */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest : RealServicesTest() {
    private var service: ServiceController<ExoplayerDownloadService>? = null
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // The device is online: a validated internet connection (downloads require a network).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        TestKit.login("google-token-tester")
    }

    @After
    fun stop() {
        service?.destroy()
    }

    /** Hands the service intents the app sent (DownloadService.sendXxx) to the download service, as the system would. */
    private fun deliverServiceIntents(action: String): Boolean {
        var found = false
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: return found
            if (intent.component?.className != ExoplayerDownloadService::class.java.name) continue
            service = (service ?: Robolectric.buildService(ExoplayerDownloadService::class.java, intent).create()).withIntent(intent).startCommand(0, 1)
            found = found || intent.action == action
        }
    }

    /** The clips screen (as home starts it for a tapped clip) opens its menu, whose download button downloads the clip shown. */
    private fun downloadClip(): Content {
        val tracker = BaseApplication.getApplication().getDownloadTracker()
        val clips = Phone.launch(Intent(app, ClipsActivity::class.java).putExtra("SEGMENT_ID", "seg-latest").putExtra("CLIP_ID", "ep-malam-1")).get()
        var next: Intent? = null
        TestKit.until({ "the clip menu" }) { clips.findViewById<View>(R.id.btnMenu).performClick(); next = shadowOf(clips).nextStartedActivity; next != null }
        val content = next!!.getParcelableExtra("intent_clip_data", HomeContent::class.java)!!.content!!
        val menu = Phone.launch(next!!).get()
        menu.findViewById<View>(R.id.downloadButton).performClick()
        TestKit.until({ "the download request" }) { deliverServiceIntents(DownloadService.ACTION_ADD_DOWNLOAD) }
        TestKit.until({ "the finished download of ${content.url} (${state()})" }) { tracker.isCompletedDownload(content.id, content.url) }
        // With nothing left to download the service stops itself; the system then destroys it and takes its foreground
        // ("Downloading") notification down, which Robolectric leaves to the test.
        TestKit.until({ "the download service stopped" }) { shadowOf(service!!.get()).isStoppedBySelf }
        app.getSystemService(NotificationManager::class.java).cancel(shadowOf(service!!.get()).lastForegroundNotificationId)
        service!!.destroy()
        service = null
        menu.finish()
        clips.finish()
        return content
    }

    /**
     * Downloads held (paused), so [episode]'s request stays queued; the app's retry path (a failed download's Retry, or
     * restartPendingDownloads) starts it again with ExoplayerUtils.startDownload, and the downloads resume.
     */
    private fun enqueueHeldThenRetried(episode: Content) {
        ExoplayerUtils.pauseDownloads()
        TestKit.until({ "the pause" }) { deliverServiceIntents(DownloadService.ACTION_PAUSE_DOWNLOADS) }
        BaseApplication.getApplication().getDownloadTracker().enqueueDownload(null, episode, "Clip_Screen")
        TestKit.until({ "the download request" }) { deliverServiceIntents(DownloadService.ACTION_ADD_DOWNLOAD) }
        ExoplayerUtils.startDownload(episode.id!!)
        TestKit.until({ "the stop-reason request" }) { deliverServiceIntents(DownloadService.ACTION_SET_STOP_REASON) }
        ExoplayerUtils.startDownloadServiceForeground()
        TestKit.until({ "the resume" }) { deliverServiceIntents(DownloadService.ACTION_RESUME_DOWNLOADS) }
    }

    private fun state(): String {
        val manager = BaseApplication.getApplication().getDownloadManager()
        return "not met requirements ${manager.notMetRequirements}, downloads " +
            manager.currentDownloads.map { "${it.request.id} ${it.request.uri} state ${it.state} failure ${it.failureReason}" }
    }

    // One test: the app keeps the download cache and index in process-wide singletons (ExoplayerUtils),
    // which a second test in the same run would inherit.
    @Test
    fun anEpisodeDownloadsIsListedAndCanBeDeleted() {
        val tracker = BaseApplication.getApplication().getDownloadTracker()

        val content = downloadClip()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("Play"), shown.map { "${it.actions?.single()?.title}" }) // the finished download's; no "Downloading [BATAL]" left
        val listed = tracker.getDownloadedContents(Download.STATE_COMPLETED).map { it.id }
        val more = listOf("ep-malam-2", "ep-malam-3").map { TestKit.episode(it) }
        for (episode in more) { // as the app's download buttons do; the last is held in the queue and started again
            if (episode == more.last()) enqueueHeldThenRetried(episode) else tracker.enqueueDownload(null, episode, "Clip_Screen")
            TestKit.until({ "the finished download of ${episode.id} (${state()})" }) { deliverServiceIntents(DownloadService.ACTION_ADD_DOWNLOAD); tracker.isCompletedDownload(episode.id, episode.url) }
        }
        // The next start: the login loads the queue the server keeps (the episode) after home has started; the mini
        // player names its head.
        TestKit.call("PUT", "playback-api/queue", """{"queueObject":{"current":{"id":"${content.id}"},"manualList":[],"autoList":[]}}""", PrefUtils.getToken())
        val home = launchHome()
        repeat(20) { Phone.step() }
        TestKit.viewModel(OnBoardingViewModel::class.java).refresh()
        TestKit.until({ "the restored queue" }) { home.miniView.visibility == View.VISIBLE }
        assertEquals("The Lantern Keeper", home.miniView.findViewById<TextView>(R.id.titleText).text.toString())
        // Koleksi -> Download (The Night Market, Rain on the River, The Lantern Keeper): a row's play button plays its
        // episode and the rows below it in turn; at the queue's end the mini player names the last.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_collection
        TestKit.until({ "the collection" }) { TestKit.find(home.supportFragmentManager, CollectionFragment2::class.java)?.view != null }
        TestKit.find(home.supportFragmentManager, CollectionFragment2::class.java)!!.requireView().findViewById<View>(R.id.premiumButton).performClick()
        val list = { TestKit.find(home.supportFragmentManager, DownloadFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.downloadRecycler) }
        TestKit.until({ "the downloaded rows" }) { (list()?.adapter?.itemCount ?: 0) >= 3 && list()!!.childCount > 0 }
        val row = { at: Int, title: String -> // scrolled into the list's view, as a user scrolls to it
            (list()!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(at, 0)
            repeat(5) { Phone.step() }
            (0 until list()!!.childCount).map { list()!!.getChildAt(it) }.first { title in TestKit.texts(it) }.findViewById<View>(R.id.playButtonLayout)
        }
        // offline, as the downloads are for
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        shadowOf(connectivity).setActiveNetworkInfo(null)
        TestKit.tap(row(1, "Rain on the River"))
        started(home)
        TestKit.until({ "the queue's end" }) { ListenerRegistry2.items.isEmpty() }
        repeat(10) { Phone.step() }
        assertEquals("The Lantern Keeper", home.miniView.findViewById<TextView>(R.id.titleText).text.toString())
        // Played to its end, the last plays again from its row: the player announces it anew.
        var replayed = false
        val bus = AppEvents.eventBus()
        val listening = bus.playerEvents.subscriptionCount.value
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { bus.collectEventsForSources(listOf("ON_NEXT")) { replayed = replayed || it.exoData?.id == content.id } }
        TestKit.until({ "the event listener" }) { bus.playerEvents.subscriptionCount.value > listening }
        TestKit.tap(row(2, "The Lantern Keeper"))
        TestKit.until({ "the episode played again" }) {
            generateSequence { shadowOf(app).nextStartedService }.filter { it.hasExtra("PLAY_REQUEST") }.forEach { home.mediaService!!.onStartCommand(it, 0, 1) }
            replayed
        }
        scope.cancel()
        for (episode in more + content) {
            ExoplayerUtils.deleteDownload(episode.id!!)
            TestKit.until({ "the remove request" }) { deliverServiceIntents(DownloadService.ACTION_REMOVE_DOWNLOAD) }
            TestKit.until({ "the removal (${state()})" }) { !tracker.isCompletedDownload(episode.id, episode.url) }
        }

        assertEquals(listOf(content.id), listed)
        assertTrue(tracker.getDownloadedContents(-1).isEmpty())
    }
}
