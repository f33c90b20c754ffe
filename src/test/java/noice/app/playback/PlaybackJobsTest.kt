package noice.app.playback

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.UserApiFactory
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.modules.podcast.model.Content
import noice.app.player.service.MediaService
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
import unnamed.AppEvents
import unnamed.ListenerRegistry2
import unnamed.MediaItemMapper
import unnamed.PlayRequest
import androidx.work.WorkManager
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import java.lang.ref.WeakReference
import noice.app.start.Phone

/** Play an episode, sync the queue, report listening progress - through the app's own play path. */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobsTest : BackendTest() {
    private var service: ServiceController<MediaService>? = null
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        ListenerRegistry2.initialise(arrayListOf())
        // Earlier tests' home screens live on in this process and bind MediaService on a play request: here the test
        // runs the service itself, so their binds get no connection.
        shadowOf(context as android.app.Application).declareComponentUnbindable(android.content.ComponentName(context, MediaService::class.java))
    }

    @After
    fun stop() {
        service?.destroy()
        TestKit.dropWorkManager()
    }

    /** What a screen does on play (PlaybackQueueBuilder.playMedia) and what BasePlayerActivity.onPlayMedia does with the request. */
    private fun play(content: Content): MediaService {
        var request: PlayRequest? = null
        val bus = AppEvents.eventBus()
        val listening = bus.playerEvents.subscriptionCount.value
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { bus.collectEventsForSources(listOf("PLAY_REQUEST_EVENT")) { request = it.genericData as PlayRequest } }
        TestKit.until({ "the request listener" }) { bus.playerEvents.subscriptionCount.value > listening }
        unnamed.PlaybackQueue.PlaybackQueueBuilder().setContents(mutableListOf(content)).setPageSource("test").playMedia(context)
        TestKit.until({ "the play request" }) { request != null }
        scope.cancel()
        MediaService.startWithRequest(context, request)
        val intent = generateSequence { shadowOf(context as android.app.Application).nextStartedService }
            .first { it.component?.className == MediaService::class.java.name }
        service = Robolectric.buildService(MediaService::class.java, intent).create().startCommand(0, 1)
        // The start waits (MediaService re-posts it) until the player screen, once bound, hands on its ad views.
        repeat(10) { Phone.step() }
        assertEquals(null, ListenerRegistry2.first())
        val controls = PlayerControlView(context)
        val companion = FrameLayout(context)
        val miniCompanion = FrameLayout(context)
        adViews = listOf(controls, companion, miniCompanion)
        service!!.get().setAdViews(WeakReference(controls), WeakReference(companion), WeakReference(miniCompanion))
        return service!!.get()
    }

    /** The ad views, held as the player screen holds them: the service keeps only weak references to them. */
    private var adViews: List<Any> = emptyList()

    private fun describe(p: com.google.android.exoplayer2.Player) =
        "state ${p.playbackState}, playWhenReady ${p.playWhenReady}, item ${p.currentMediaItem?.mediaId}, error ${p.playerError}"

    @Test
    fun playingAnEpisodeStartsThePlayerOnIt() {
        TestKit.login("google-token-tester")

        val player = play(TestKit.episode("ep-malam-1"))
        val exo = exoPlayer(player)
        TestKit.until({ "the episode ready to play: ${describe(exo)}" }) {
            exo.playbackState == com.google.android.exoplayer2.Player.STATE_READY && exo.playWhenReady
        }

        assertEquals("ep-malam-1", exo.currentMediaItem?.mediaId)
        assertEquals("ep-malam-1" to Priority.PLAYING.type, ListenerRegistry2.first()?.let { it.id to it.priority })
    }

    /** A played episode makes the queue; it is synced to the server and comes back from it (as at the next login). */
    @Test
    fun theQueueIsSyncedToTheServerAndRestoredFromIt() {
        TestKit.phoneWorkManager()
        val token = TestKit.login("google-token-tester")
        play(TestKit.episode("ep-malam-1"))

        TestKit.until({ "the queue on the server" }) { TestKit.call("GET", "playback-api/queue", null, token).has("data") }
        val saved = TestKit.call("GET", "playback-api/queue", null, token).getAsJsonObject("data")
        assertEquals(TestKit.userId(token), saved.get("userId").asString)
        assertEquals("ep-malam-1", saved.getAsJsonObject("queueObject").getAsJsonObject("current").get("id").asString)
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("UpdateQueueWorker").get() }
        TestKit.until({ "the sync work done: ${work()}" }) { work().all { it.state == androidx.work.WorkInfo.State.SUCCEEDED } }

        // As at the next login, this session's player is gone: its 2 s episode would end in the restore's steps and its
        // end (onItemEnded) drop the restored head.
        service?.destroy()
        service = null
        ListenerRegistry2.clear()
        OnBoardingApiRepository(CdnConfigApiFactory.provide(), UserApiFactory.provide(), CatalogApiFactory.provide()).loadQueue()
        TestKit.until({ "the queue restored" }) { ListenerRegistry2.first()?.id == "ep-malam-1" }
        assertEquals(Priority.PLAYING.type, ListenerRegistry2.first()?.priority)
    }

    @Test
    fun pausingReportsTheListeningProgressAndTheEpisodeIsRecentlyPlayed() {
        val token = TestKit.login("google-token-tester")
        val player = play(TestKit.episode("ep-malam-1"))
        val exo = exoPlayer(player)
        TestKit.until({ "playback: ${describe(exo)}" }) { player.getMediaContent("ep-malam-1")?.isPlaying() == true }
        TestKit.until({ "a second of listening: ${describe(exo)}, position ${exo.currentPosition}" }) { player.getPlaybackPosition() >= 1000 }

        player.onMediaButtonClick()

        TestKit.until({ "the progress report" }) { TestKit.community("content", "ep-malam-1", token).has("timeElapsed") }
        val recent = TestKit.call("GET", "playback-api/v1/content-playback/recent", null, token).getAsJsonArray("data")
        assertEquals(listOf("ep-malam-1"), recent.map { it.asJsonObject.get("id").asString })
    }
}

/** The service's player (MediaService keeps its controller private). */
internal fun exoPlayer(service: MediaService): com.google.android.exoplayer2.Player {
    val field = MediaService::class.java.getDeclaredField("playerManager").apply { isAccessible = true }
    return (field.get(service) as unnamed.CastAwarePlayerController).currentPlayer
}
