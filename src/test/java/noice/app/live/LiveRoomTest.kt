package noice.app.live

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.InvertedParticipantUseCasesFactory
import unnamed.ResourceStatus

/** Live rooms: detail and reminder (72), joining (73), creating (78), ending (79) and the summary (80). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    private lateinit var backend: BackendServer
    private val repository = LiveApiRepository()
    private lateinit var vm: LiveViewModel

    @Before
    fun setUp() {
        backend = startBackend()
        vm = LiveViewModel(repository, ChannelPodcastApiRepository(),
            InvertedParticipantUseCasesFactory.provide(InvertedParticipantRepository()))
    }

    @After
    fun tearDown() = backend.stop()

    private fun room(id: String): LiveRoom = awaitDone(vm.fetchRoomWithCache(id, HashMap(), false)).body<LiveRoom>()!!

    @Test
    fun reminderOnScheduledRoomIsSetThenRemoved() {
        loginAs("google-token-alice")
        assertFalse(room("room-scheduled").meta!!.reminderOptIn)

        var ok = 0
        vm.loadRoomDetails("room-scheduled", {}, { ok++ }, {})
        waitUntil { ok == 1 }
        assertTrue(room("room-scheduled").meta!!.reminderOptIn)

        vm.loadRoomSummary("room-scheduled", {}, { ok++ }, {})
        waitUntil { ok == 2 }
        assertFalse(room("room-scheduled").meta!!.reminderOptIn)
    }

    @Test
    fun reminderOnLiveRoomIsRefused() {
        loginAs("google-token-alice")
        var failed = false
        vm.loadRoomDetails("room-live", {}, {}, { failed = true })
        waitUntil { failed }
    }

    @Test
    fun joiningGivesTokenAndListsListenerAsParticipant() {
        loginAs("google-token-alice")

        val token = awaitDone(repository.getAgoraToken("room-live"))
        val participants = lastOf(SpeakerRequestRepository().getAllParticipants(HashMap(), "room-live"))

        assertEquals(ResourceStatus.SUCCESS, token.status)
        assertNotNull(token.data)
        val me = participants!!.data!!.data!!.single()
        assertEquals("user-alice", me.userId)
    }

    @Test
    fun joiningScheduledRoomFails() {
        loginAs("google-token-alice")
        assertEquals(ResourceStatus.ERROR, awaitDone(repository.getAgoraToken("room-scheduled")).status)
    }

    @Test
    fun hostCreatesLiveRoomAndEndsIt() {
        loginAs("google-token-rina")
        val created = awaitDone(vm.createRoom(CreateRoomRequest(title = "Evening talk", type = "audio"))).data!!.data!!
        assertEquals("live", room(created.id!!).status)

        val ended = awaitDone(vm.updateRoomById(CreateRoomRequest("ended"), created.id!!))

        assertEquals(ResourceStatus.SUCCESS, ended.status)
        assertEquals("ended", room(created.id!!).status)
    }

    @Test
    fun onlyHostMayEndRoom() {
        loginAs("google-token-alice")
        assertEquals(ResourceStatus.ERROR, awaitDone(vm.updateRoomById(CreateRoomRequest("ended"), "room-live")).status)
        assertEquals("live", room("room-live").status)
    }

    @Test
    fun scheduledRoomIsCreatedScheduled() {
        loginAs("google-token-rina")
        val req = CreateRoomRequest(title = "Later", type = "audio", scheduledTime = "2030-06-01T10:00:00.000Z")
        val created = awaitDone(vm.createRoom(req)).data!!.data!!
        assertEquals("2030-06-01T10:00:00.000Z", room(created.id!!).scheduledTime)
    }

    @Test
    fun summaryOfEndedRoomShowsItsStats() {
        loginAs("google-token-rina")
        val id = awaitDone(vm.createRoom(CreateRoomRequest(title = "Short one", type = "audio"))).data!!.data!!.id!!
        loginAs("google-token-alice")
        awaitDone(repository.getAgoraToken(id))
        loginAs("google-token-rina")
        awaitDone(vm.updateRoomById(CreateRoomRequest("ended"), id))
        vm.room = room(id)

        vm.observeRoom(id)
        waitUntil { !vm.viewState.viewStateLiveRoomEndSummary.items.isNullOrEmpty() }

        val items = vm.viewState.viewStateLiveRoomEndSummary.items!!
        assertEquals("1", items.single { it.type == 2 }.typeValue)
    }
}
