package noice.app.downloads

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import com.google.gson.Gson
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerDownloadService
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.rest.Resource
import noice.app.social.Backend
import noice.app.stub.backend.BackendServer
import noice.app.utils.PrefUtils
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
import unnamed.AdsApiFactory
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus

/** Jobs 48 and 49: download an episode for offline use, list it and delete it, through the app's DownloadTracker and download service. */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest {
    private lateinit var server: BackendServer
    private var service: ServiceController<ExoplayerDownloadService>? = null
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = Backend.startServer()
        // The device is online: a validated internet connection (downloads require a network).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val token = Backend.login("google-token-tester")
        PrefUtils.saveUser(Gson().fromJson(Backend.call("GET", "user-api/user", null, token).get("data"), User::class.java))
    }

    @After
    fun stop() {
        try {
            service?.destroy()
        } finally {
            server.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun episode(id: String): Content {
        val vm = ChannelPodcastViewModel(
            DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide()),
            AdsRepository(AdsApiFactory.provide())
        )
        val res = Backend.await(vm.loadEpisode(id, true) as LiveData<Resource<Any?>?>) { it?.status != ResourceStatus.LOADING }!!
        return (res.data as BaseModel<*>).data as Content
    }

    private fun until(what: String, cond: () -> Boolean) = until({ what }, cond)

    private fun until(what: () -> String, cond: () -> Boolean) {
        repeat(400) {
            // advances the app's clock too, which the player's and WorkManager's timed messages run on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (cond()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for ${what()}")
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

    private fun downloadEpisode(content: Content) {
        val tracker = BaseApplication.getApplication().getDownloadTracker()
        tracker.enqueueDownload(null, content, "test")
        until("the download request") { deliverServiceIntents(DownloadService.ACTION_ADD_DOWNLOAD) }
        until({ "the finished download of ${content.url} (${state()})" }) { tracker.isCompletedDownload(content.id, content.url) }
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
        val content = episode("ep-malam-1")
        val tracker = BaseApplication.getApplication().getDownloadTracker()

        downloadEpisode(content)
        val listed = tracker.getDownloadedContents(Download.STATE_COMPLETED).map { it.id }
        ExoplayerUtils.deleteDownload("ep-malam-1")
        until("the remove request") { deliverServiceIntents(DownloadService.ACTION_REMOVE_DOWNLOAD) }
        until({ "the removal (${state()})" }) { !tracker.isCompletedDownload(content.id, content.url) }

        assertEquals(listOf("ep-malam-1"), listed)
        assertTrue(tracker.getDownloadedContents(-1).isEmpty())
    }
}
