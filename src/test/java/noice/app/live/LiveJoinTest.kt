package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.details.RoomDetailsFragment
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.player.LiveStreamSheet
import noice.app.R
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.core.LiveStreamService
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import noice.app.start.Phone
import unnamed.ResourceStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import unnamed.VideoState

/**
 * From home, joining a live room to listen (LiveTrigger.joinLiveRoom -> HomeActivity.fetchLiveRoom -> join
 * token -> LiveStreamManager -> LiveStreamService -> RTC engine) puts the user in the room's channel, where the
 * host's stream reaches them, on the room's participant list and in the server's record of the room they are in.
 * Joined from the room's page, the mini player shows the room and the page's button offers to leave it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveJoinTest : BackendTest() {
    private var host: RtcEngine? = null

    @After
    fun tearDown() {
        host?.leaveChannel()
        RtcEngine.destroy()
    }

    @Test
    fun listenerJoinsLiveRoomFromHomeAndReceivesTheHost() {
        val home = TestKit.openHome()
        TestKit.login("google-token-alice")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Rina, the room's host, broadcasts in its channel from her own phone (an engine of its own).
        host = RtcEngine.create(RtcEngineConfig().apply {
            mContext = app
            mEventHandler = object : IRtcEngineEventHandler() {}
        })
        host!!.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        host!!.joinChannel("host-token", "room-live", "", 7001)
        val service = TestKit.joinLiveRoom(home, "room-live")
        val manager = home.liveStreamManager
        TestKit.until({ "the host's video" }) { manager.viewState.video.state.get() == VideoState.STREAMING }

        assertEquals(LiveStreamManager.StreamStatus.STREAMING, manager.getManagerStatus())
        assertEquals("room-live", manager.state.value.room.id)
        assertEquals(VideoState.STREAMING, manager.viewState.video.state.get())
        val participants = TestKit.lastOf(SpeakerRequestRepository().getAllParticipants(HashMap(), "room-live"))!!.data!!.data!!
        assertEquals("listener", participants.single { it.userId == "user-alice" }.type)
        // The server's record of the room the signed-in user is in (her own id, not the guest's) names this room.
        TestKit.until({ "alice's room record" }) { TestKit.lastOf(InvertedParticipantRepository().getInvertedParticipant())?.data?.data?.roomId == "room-live" }

        // Closing the player (UiEvent.CloseScreen sends LeaveAction) stops the service; the phone destroys it, its engine
        // leaves the channel and the session ends.
        manager.emit(Action.LeaveAction)
        assertEquals(LiveStreamService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        service.destroy()
        TestKit.until({ "the session's end: ${manager.getManagerStatus()}" }) { manager.getManagerStatus() == LiveStreamManager.StreamStatus.IDLE }
        // Leaving deletes the server's record of the room she is in.
        TestKit.until({ "alice's room record deleted" }) { TestKit.lastOf(InvertedParticipantRepository().getInvertedParticipant()).let { it?.status == ResourceStatus.SUCCESS && it.data?.data == null } }
    }

    @Test
    fun joiningFromTheRoomPageShowsTheMiniPlayerAndLeave() {
        val home = TestKit.openHome { TestKit.login("google-token-alice") }
        LiveTrigger.openLiveDetailPage("room-live", null)
        val page = { TestKit.find(home.supportFragmentManager, RoomDetailsFragment::class.java)?.view }
        val shown = { page()?.let { TestKit.composeTexts(it) }.orEmpty() }
        TestKit.until(shown) { "Gabung Sekarang" in shown() }

        TestKit.joinLiveRoom(home, "room-live") { TestKit.composeClick(page()!!, "Gabung Sekarang") }

        TestKit.until(shown) { "Tinggalkan Room" in shown() }
        TestKit.until({ "the mini player" }) { home.miniView.isShown }
        assertEquals(777, home.miniView.miniPlayerMediaType)
        // on screen, where a tap reaches it: it opens the room's player
        TestKit.tap(home.miniView.findViewById(R.id.expandButton))
        TestKit.until({ "the room's player" }) { TestKit.find(home.supportFragmentManager, LiveStreamSheet::class.java)?.isAdded == true }
    }

    @Test
    fun roomThatIsNotLiveIsNotJoined() {
        val home = TestKit.openHome()
        TestKit.login("google-token-alice")
        val app = ApplicationProvider.getApplicationContext<Application>()

        LiveTrigger.joinLiveRoom("room-scheduled")
        for (i in 0 until 50) {
            if (ShadowToast.getTextOfLatestToast() != null) break
            Phone.step()
        }

        assertEquals("Room is not live", ShadowToast.getTextOfLatestToast())
        assertEquals(LiveStreamManager.StreamStatus.IDLE, home.liveStreamManager.getManagerStatus())
        assertNull(generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == LiveStreamService::class.java.name })
    }
}
