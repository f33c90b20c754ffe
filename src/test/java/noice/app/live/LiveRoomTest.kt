/*
 * Covers the live room life cycle through LiveViewModel and LiveApiRepository. It checks reminders
 * on scheduled and live rooms, joining and the participant list, buying a ticket for a paid room,
 * creating, scheduling and ending rooms, and the end summary. A fresh view model is built before
 * each test around the shared repository. The room helper re-reads a room through
 * fetchRoomWithCache, so each assert sees server state after an action, not a cached copy. Tests
 * switch accounts with TestKit.login between host Rina and listener Alice, and they wait on
 * callbacks or state with TestKit.until.
 */
package noice.app.live

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.runBlocking
import noice.app.BackendTest
import noice.app.BaseApplication
import noice.app.TestKit
import noice.app.TestKit.body
import android.widget.TextView
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.InvertedParticipantUseCasesFactory
import unnamed.PurchaseLiveRoomDialog
import unnamed.ResourceStatus
import unnamed.ToggleReminderUseCase

/** Live rooms: detail and reminder (72), joining (73), a ticket for a paid room (81), creating (78), ending (79) and the summary (80). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest : BackendTest() {
    private val repository = LiveApiRepository()
    private lateinit var vm: LiveViewModel

    @Before
    fun setUp() {
        // setUp runs before every test, so no view model state carries over between tests.
        vm = LiveViewModel(repository, ChannelPodcastApiRepository(),
            InvertedParticipantUseCasesFactory.provide(InvertedParticipantRepository()))
    }

    /**
     * Awaits the room fetch and unwraps the LiveRoom. The !! makes a missing room fail the test at
     * this point.
     */
    private fun room(id: String): LiveRoom = TestKit.await(vm.fetchRoomWithCache(id, HashMap(), false)).body<LiveRoom>()!!

    @Test
    fun reminderOnScheduledRoomIsSetThenRemoved() {
        TestKit.login("google-token-alice")
        assertFalse(room("room-scheduled").meta!!.reminderOptIn)

        // One counter serves both calls, so the second wait is for 2, not 1.
        var ok = 0
        // The second callback counts successes. This call is expected to turn reminderOptIn on, as
        // the next assert checks.
        vm.loadRoomDetails("room-scheduled", {}, { ok++ }, {})
        TestKit.until { ok == 1 }
        assertTrue(room("room-scheduled").meta!!.reminderOptIn)

        // This call is expected to turn the reminder off again.
        vm.loadRoomSummary("room-scheduled", {}, { ok++ }, {})
        TestKit.until { ok == 2 }
        assertFalse(room("room-scheduled").meta!!.reminderOptIn)
    }

    @Test
    fun reminderOnLiveRoomIsRefused() {
        TestKit.login("google-token-alice")
        var failed = false
        // Only the third callback is recorded. The test passes once it fires for the live room.
        vm.loadRoomDetails("room-live", {}, {}, { failed = true })
        TestKit.until { failed }
    }

    /**
     * A user the server logs out (her account closed on another device: the refused refresh leaves a guest with no
     * token, on the same screen) taps "remind me" on a scheduled room of a profile page, which asks no login; the request
     * cleared the session and never answered. Now it fetches a guest token and gets the server's answer (guests may not).
     */
    @Test
    fun reminderAfterAForcedLogoutGetsAGuestTokenAndAnAnswer() {
        // login returns the token, which is used to delete the account directly on the server.
        val token = TestKit.login("closed-account")
        val scheduled = room("room-scheduled")
        TestKit.call("DELETE", "user-api/user", token = token)
        // This call with the now-invalid token is the step expected to log the user out. The next
        // line asserts the result: a guest with no access token.
        runBlocking { BaseApplication.getServiceLocator().userApi().getUserDetails(PrefUtils.getToken(), HashMap<String, String?>()) }
        assertTrue(!PrefUtils.isLoggedIn && PrefUtils.isGuest && PrefUtils.accessToken.isNullOrEmpty())

        var kept: Boolean? = null
        // The callback receives a Boolean answer. The wait below needs it to be non-null, so any
        // answer at all ends the wait.
        ToggleReminderUseCase(repository).toggle(scheduled, vm.viewModelScope, {}, { kept = it })
        TestKit.until({ "the reminder's answer" }) { kept != null }

        // The answer is expected to be false, and a guest token to have been stored.
        assertEquals(false, kept)
        assertFalse(PrefUtils.accessToken.isNullOrEmpty())
        assertTrue(PrefUtils.isGuest)
    }

    @Test
    fun joiningGivesTokenAndListsListenerAsParticipant() {
        TestKit.login("google-token-alice")

        val token = TestKit.await(repository.getAgoraToken("room-live"))
        // Asked right after the join, the participant list is expected to hold only Alice.
        val participants = TestKit.lastOf(SpeakerRequestRepository().getAllParticipants(HashMap(), "room-live"))

        assertEquals(ResourceStatus.SUCCESS, token.status)
        assertNotNull(token.data)
        val me = participants!!.data!!.data!!.single()
        assertEquals("user-alice", me.userId)
    }

    @Test
    fun joiningScheduledRoomFails() {
        TestKit.login("google-token-alice")
        assertEquals(ResourceStatus.ERROR, TestKit.await(repository.getAgoraToken("room-scheduled")).status)
    }

    @Test
    fun ticketBoughtWithCoinsLetsTheListenerIntoAPaidRoom() {
        val home = TestKit.openHome { TestKit.login("google-token-alice") }
        // Before buying, the paid room refuses a token.
        assertEquals(ResourceStatus.ERROR, TestKit.await(repository.getAgoraToken("room-vip")).status)
        // This top-up uses TestKit's default amount.
        TestKit.topUp()
        // The room's purchase sheet; with the price in the wallet, its buy button asks to confirm.
        val sheet = PurchaseLiveRoomDialog.show(home.supportFragmentManager, room("room-vip"), "live_detail_page")
        TestKit.until { sheet.view != null }
        sheet.showUnlockDialog()
        // The confirmation is a child sheet found by the tag "AppBottomSheet". It is ready once
        // its view exists.
        TestKit.until { sheet.childFragmentManager.findFragmentByTag("AppBottomSheet")?.view != null }
        val confirmSheet = sheet.childFragmentManager.findFragmentByTag("AppBottomSheet")!!.requireView()
        val confirm = confirmSheet.findViewById<TextView>(R.id.positiveButton)

        // It asks to unlock the room with coins.
        assertTrue(TestKit.texts(confirmSheet).toString(), TestKit.texts(confirmSheet).containsAll(listOf("Buka Room dengan Koin", "Koinmu akan dipakai untuk membeli tiket room ini. Lanjutkan?")))
        assertEquals("Ya, Buka", confirm.text)
        confirm.performClick()
        // Either flag shows the purchase sheet has been dismissed after the confirm.
        TestKit.until { sheet.isRemoving || !sheet.isAdded }

        // After the purchase, the wallet is expected to hold 100 coins.
        assertEquals(100, TestKit.wallet().totalCoinBalance)
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(repository.getAgoraToken("room-vip")).status)
    }

    @Test
    fun hostCreatesLiveRoomAndEndsIt() {
        TestKit.login("google-token-rina")
        // A request without a scheduledTime is expected to create a room that is already live.
        val created = TestKit.await(vm.createRoom(CreateRoomRequest(title = "Evening talk", type = "audio"))).data!!.data!!
        assertEquals("live", room(created.id!!).status)

        // The update is sent with CreateRoomRequest("ended"), and the room's status is then
        // expected to read "ended".
        val ended = TestKit.await(vm.updateRoomById(CreateRoomRequest("ended"), created.id!!))

        assertEquals(ResourceStatus.SUCCESS, ended.status)
        assertEquals("ended", room(created.id!!).status)
    }

    @Test
    fun onlyHostMayEndRoom() {
        TestKit.login("google-token-alice")
        // Alice is not the host, so the update fails and the room stays live.
        assertEquals(ResourceStatus.ERROR, TestKit.await(vm.updateRoomById(CreateRoomRequest("ended"), "room-live")).status)
        assertEquals("live", room("room-live").status)
    }

    @Test
    fun scheduledRoomIsCreatedScheduled() {
        TestKit.login("google-token-rina")
        val req = CreateRoomRequest(title = "Later", type = "audio", scheduledTime = "2030-06-01T10:00:00.000Z")
        val created = TestKit.await(vm.createRoom(req)).data!!.data!!
        // The scheduled time is expected back unchanged.
        assertEquals("2030-06-01T10:00:00.000Z", room(created.id!!).scheduledTime)
    }

    @Test
    fun summaryOfEndedRoomShowsItsStats() {
        TestKit.login("google-token-rina")
        val id = TestKit.await(vm.createRoom(CreateRoomRequest(title = "Short one", type = "audio"))).data!!.data!!.id!!
        TestKit.login("google-token-alice")
        // Alice joins the new room before the host ends it.
        TestKit.await(repository.getAgoraToken(id))
        TestKit.login("google-token-rina")
        TestKit.await(vm.updateRoomById(CreateRoomRequest("ended"), id))
        // vm.room is set before observeRoom, and the summary is expected to appear after that
        // call.
        vm.room = room(id)

        vm.observeRoom(id)
        // The wait ends when the end summary has items.
        TestKit.until { !vm.viewState.viewStateLiveRoomEndSummary.items.isNullOrEmpty() }

        val items = vm.viewState.viewStateLiveRoomEndSummary.items!!
        // Exactly one summary item has type 2, and its value is expected to be "1".
        assertEquals("1", items.single { it.type == 2 }.typeValue)
    }
}
