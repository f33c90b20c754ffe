package noice.app.playback

import android.content.Context
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.service.MediaService
import noice.app.rest.Resource
import noice.app.social.Backend
import noice.app.stub.backend.BackendServer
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
import unnamed.AdsApiFactory
import unnamed.AppEvents
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.ListenerRegistry2
import unnamed.MediaItemMapper
import unnamed.PlayRequest
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus
import unnamed.UserApiFactory
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import noice.app.modules.onboarding.repository.OnBoardingApiRepository

/** Jobs 35, 40 and 41: play an episode, sync the queue, report listening progress - through the app's own play path. */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobsTest {
    private lateinit var server: BackendServer
    private var service: ServiceController<MediaService>? = null
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = Backend.startServer()
        ListenerRegistry2.initialise(arrayListOf())
    }

    @After
    fun stop() {
        try {
            service?.destroy()
            dropWorkManager()
        } finally {
            server.stop()
        }
    }

    private fun channelViewModel() = ChannelPodcastViewModel(
        DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide()),
        AdsRepository(AdsApiFactory.provide())
    )

    @Suppress("UNCHECKED_CAST")
    private fun episode(id: String): Content {
        val res = Backend.await(channelViewModel().loadEpisode(id, true) as LiveData<Resource<Any?>?>) { it?.status != ResourceStatus.LOADING }!!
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

    /** What a screen does on play (PlaybackQueueBuilder.playMedia) and what BasePlayerActivity.onPlayMedia does with the request. */
    private fun play(content: Content): MediaService {
        var request: PlayRequest? = null
        val bus = AppEvents.eventBus()
        val listening = bus.playerEvents.subscriptionCount.value
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { bus.collectEventsForSources(listOf("PLAY_REQUEST_EVENT")) { request = it.genericData as PlayRequest } }
        until("the request listener") { bus.playerEvents.subscriptionCount.value > listening }
        unnamed.PlaybackQueue.PlaybackQueueBuilder().setContents(mutableListOf(content)).setPageSource("test").playMedia(context)
        until("the play request") { request != null }
        scope.cancel()
        MediaService.startWithRequest(context, request)
        val intent = generateSequence { shadowOf(context as android.app.Application).nextStartedService }
            .first { it.component?.className == MediaService::class.java.name }
        service = Robolectric.buildService(MediaService::class.java, intent).create().startCommand(0, 1)
        return service!!.get()
    }

    private fun describe(p: com.google.android.exoplayer2.Player) =
        "state ${p.playbackState}, playWhenReady ${p.playWhenReady}, item ${p.currentMediaItem?.mediaId}, error ${p.playerError}"

    @Test
    fun playingAnEpisodeStartsThePlayerOnIt() {
        Backend.login("google-token-tester")

        val player = play(episode("ep-malam-1"))
        val exo = exoPlayer(player)
        until({ "the episode ready to play: ${describe(exo)}" }) {
            exo.playbackState == com.google.android.exoplayer2.Player.STATE_READY && exo.playWhenReady
        }

        assertEquals("ep-malam-1", exo.currentMediaItem?.mediaId)
        assertEquals("ep-malam-1" to Priority.PLAYING.type, ListenerRegistry2.first()?.let { it.id to it.priority })
    }

    /**
     * Robolectric gives each test a new application in the same process, which a phone never does: WorkManager, a
     * process-wide singleton, may still be the one an earlier test's application started (ApplicationBase starts it
     * once). That one is closed and this application's started the same way. The default process name, the only
     * process WorkManager's scheduler runs work in, is filled in as a phone's package manager does (Robolectric
     * leaves it null from API 28 on, and the work then stays ENQUEUED).
     */
    private fun phoneWorkManager() {
        context.applicationInfo.processName = context.packageName
        if ((WorkManager.getInstance(context) as WorkManagerImpl).applicationContext === context.applicationContext) return
        dropWorkManager()
        WorkManager.initialize(context, Configuration.Builder().build())
    }

    /** Closes the process's WorkManager, so the next test's application starts its own. */
    private fun dropWorkManager() {
        if (!WorkManager.isInitialized()) return
        (WorkManager.getInstance(context) as WorkManagerImpl).workDatabase.close()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Job 40: a played episode makes the queue; it is synced to the server and comes back from it (as at the next login). */
    @Test
    fun theQueueIsSyncedToTheServerAndRestoredFromIt() {
        phoneWorkManager()
        val token = Backend.login("google-token-tester")
        play(episode("ep-malam-1"))

        until("the queue on the server") { Backend.call("GET", "playback-api/queue", null, token).has("data") }
        val saved = Backend.call("GET", "playback-api/queue", null, token).getAsJsonObject("data")
        assertEquals(Backend.userId(token), saved.get("userId").asString)
        assertEquals("ep-malam-1", saved.getAsJsonObject("queueObject").getAsJsonObject("current").get("id").asString)
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("UpdateQueueWorker").get() }
        until({ "the sync work done: ${work()}" }) { work().all { it.state == androidx.work.WorkInfo.State.SUCCEEDED } }

        ListenerRegistry2.clear()
        OnBoardingApiRepository(CdnConfigApiFactory.provide(), UserApiFactory.provide(), CatalogApiFactory.provide()).loadQueue()
        until("the queue restored") { ListenerRegistry2.first()?.id == "ep-malam-1" }
        assertEquals(Priority.PLAYING.type, ListenerRegistry2.first()?.priority)
    }

    @Test
    fun pausingReportsTheListeningProgressAndTheEpisodeIsRecentlyPlayed() {
        val token = Backend.login("google-token-tester")
        val player = play(episode("ep-malam-1"))
        val exo = exoPlayer(player)
        until({ "playback: ${describe(exo)}" }) { player.getMediaContent("ep-malam-1")?.isPlaying() == true }
        until({ "a second of listening: ${describe(exo)}, position ${exo.currentPosition}" }) { player.getPlaybackPosition() >= 1000 }

        player.onMediaButtonClick()

        until("the progress report") { Backend.community("content", "ep-malam-1", token).has("timeElapsed") }
        val recent = Backend.call("GET", "playback-api/v1/content-playback/recent", null, token).getAsJsonArray("data")
        assertEquals(listOf("ep-malam-1"), recent.map { it.asJsonObject.get("id").asString })
    }
}

/** The service's player (MediaService keeps its controller private). */
internal fun exoPlayer(service: MediaService): com.google.android.exoplayer2.Player {
    val field = MediaService::class.java.getDeclaredField("playerManager").apply { isAccessible = true }
    return (field.get(service) as unnamed.CastAwarePlayerController).currentPlayer
}
