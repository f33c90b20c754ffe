/*
 * Runs the in-room features of room-live against the backend the tests run against: gifts paid
 * from the wallet and their effect on the leaderboard and gift history, a raised hand that the
 * host accepts, and the host blocking and unblocking a listener. Each test picks the acting
 * account with TestKit.login and switches mid-test between host Rina and listener Alice. View
 * models are driven directly. Their event flows are collected on an Unconfined dispatcher into
 * plain lists, and TestKit.until polls those lists or a shared StreamState before the asserts run.
 * Plain repository calls are resolved with TestKit.await, or with TestKit.lastOf where a call
 * returns several emissions.
 */
package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.TestKit.body
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.block.LiveBlockItemViewState
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.history.GiftHistory
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.core.repository.GiftHistoryRepository
import noice.app.modules.live.stream.core.repository.GiftRepository
import noice.app.modules.live.stream.core.repository.LeaderboardRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.modules.live.stream.feature.gift.GiftViewModel
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel
import noice.app.modules.live.viewmodel.LiveBlockListViewModel
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.LiveRoomAnalytics
import unnamed.ResourceStatus

/** In a live room: gifts and leaderboard (75), raise hand / speaker requests (76), moderation and block list (77). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomActivityTest : BackendTest() {
    /**
     * One repository per test instance, used both for joining through getAgoraToken and for
     * moderation calls.
     */
    private val live = LiveApiRepository()
    private val analytics = LiveRoomAnalytics()

    /** Alice joins room-live (host Rina) as a listener. */
    private fun aliceJoinsLiveRoom() {
        // Joining is the Agora token request. Asserting its success here makes a test stop at the
        // join if the join fails, instead of failing later in a way that is harder to read.
        TestKit.login("google-token-alice")
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(live.getAgoraToken("room-live")).status)
    }

    @Test
    fun giftIsPaidFromWalletAndRanksSenderOnLeaderboardAndHistory() {
        aliceJoinsLiveRoom()
        // Without this top-up the same send is refused, as giftBeyondBalanceIsRefused shows.
        TestKit.topUp("coins_50")
        // lastOf keeps the final emission of the gift list call, and body unwraps it to the list
        // of gifts.
        val gifts = TestKit.lastOf(GiftRepository(analytics).getGifts("room-live", HashMap(), null, false))!!.body<List<Gift>>()!!
        val mic = gifts.single { it.giftId == "gift-mic" }
        val state = StreamState()
        // The same StreamState is later handed to LeaderboardViewModel, so the leaderboard result
        // can be read from state after the gift is sent.
        val giftVm = GiftViewModel(GiftRepository(analytics), analytics, state)
        val events = mutableListOf<GiftViewModel.Event>()
        // The collector is launched before sendGift on an Unconfined dispatcher, so it is already
        // running when the send emits its event.
        CoroutineScope(Dispatchers.Unconfined).launch { giftVm.eventFlow.collect { events += it } }

        // Quantity is passed as the string "2", and the gift history entry is expected to carry
        // the same string.
        giftVm.sendGift("room-live", GiftItemViewState(mic), "2", "msg-1", null)
        TestKit.until { events.isNotEmpty() }
        val board = LeaderboardViewModel(LeaderboardRepository(analytics), state)
        board.loadLeaderboard("room-live")
        // itemSelf is the signed-in user's own leaderboard row. Its rank turning non-null marks
        // the load as finished.
        TestKit.until { state.leaderboardState.itemSelf?.rank != null }
        val history = TestKit.lastOf(GiftHistoryRepository().getGiftHistory("room-live", HashMap()))!!.data!!.data!!

        // Exactly one event is expected, so a duplicate OnGiftSent would fail here.
        assertEquals(listOf(GiftViewModel.Event.OnGiftSent), events)
        assertEquals(1, state.leaderboardState.itemSelf!!.rank)
        // The send of quantity "2" is expected to show as 40 coins on Alice's leaderboard row.
        assertEquals(40L, state.leaderboardState.itemSelf!!.coins)
        assertEquals("2", history.single().quantity)
        assertEquals("user-alice", history.single().sender?.id)
    }

    @Test
    fun giftBeyondBalanceIsRefused() {
        aliceJoinsLiveRoom()
        val mic = TestKit.lastOf(GiftRepository(analytics).getGifts("room-live", HashMap(), null, false))!!.body<List<Gift>>()!!.first()
        val giftVm = GiftViewModel(GiftRepository(analytics), analytics, StreamState())
        val events = mutableListOf<GiftViewModel.Event>()
        CoroutineScope(Dispatchers.Unconfined).launch { giftVm.eventFlow.collect { events += it } }

        // No top-up happened in this test, so the wallet cannot cover even one unit of the first
        // listed gift.
        giftVm.sendGift("room-live", GiftItemViewState(mic), "1", "msg-2", null)
        TestKit.until { events.isNotEmpty() }

        assertTrue(events.single() is GiftViewModel.Event.Error)
        // A refused send must leave no record, so the room's gift history stays empty.
        assertTrue(TestKit.lastOf(GiftHistoryRepository().getGiftHistory("room-live", HashMap()))!!.data!!.data!!.isEmpty())
    }

    @Test
    fun raisedHandReachesHostWhoAcceptsIt() {
        aliceJoinsLiveRoom()
        val raised = TestKit.lastOf(SpeakerRepository(analytics).raiseHand(RaiseHandRequest("user-alice"), "room-live"))
        // The response data is cast to BaseModel and then to RaiseHand. A freshly raised hand
        // reads "pending".
        assertEquals("pending", (raised!!.data as BaseModel<*>?).let { (it!!.data as noice.app.modules.live.model.RaiseHand).status })

        // The pending request is read as host Rina. The next test shows a listener gets an empty
        // list.
        TestKit.login("google-token-rina")
        val vm = SpeakerRequestViewModel(SpeakerRepository(analytics))
        vm.loadSpeakerRequests("room-live")
        TestKit.until { vm.participants.isNotEmpty() }
        assertEquals("user-alice", vm.participants.single().user?.id)

        vm.updateRaiseHand("room-live", vm.participants.single(), "accept")
        // Accepting removes the request from the view model's pending list. The wait ends when
        // that list is empty.
        TestKit.until { vm.participants.isEmpty() }
        // The type=speaker filter returns the room's speakers, and Alice is expected as the only
        // one.
        val speakers = TestKit.lastOf(SpeakerRequestRepository().getAllParticipants(hashMapOf("type" to "speaker"), "room-live"))!!.data!!.data!!
        assertEquals("user-alice", speakers.single().userId)
    }

    @Test
    fun listenerCannotSeeSpeakerRequests() {
        aliceJoinsLiveRoom()
        TestKit.lastOf(SpeakerRepository(analytics).raiseHand(RaiseHandRequest("user-alice"), "room-live"))
        val vm = SpeakerRequestViewModel(SpeakerRepository(analytics))
        vm.loadSpeakerRequests("room-live")
        // The list is expected to stay empty, so the wait is on the loading flag turning false
        // instead of on the list.
        TestKit.until { vm.loadingState.get() == false }
        assertTrue(vm.participants.isEmpty())
    }

    @Test
    fun hostBlocksListenerWhoCannotRejoinUntilUnblocked() {
        aliceJoinsLiveRoom()
        TestKit.login("google-token-rina")
        // The block is issued as host Rina, after Alice has joined.
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(live.moderateUser("room-live", Moderation("user-alice", "blocked"))).status)

        val vm = LiveBlockListViewModel(live)
        val events = mutableListOf<LiveBlockListViewModel.Event>()
        CoroutineScope(Dispatchers.Unconfined).launch { vm.events.collect { events += it } }
        vm.loadBlockList("room-live", HashMap(), false)
        TestKit.until { events.any { it is LiveBlockListViewModel.Event.BlockListFetched } }
        // The fetched event carries the block list. Its single entry is kept because unblocking
        // needs the entry's id.
        val blocked: ModeratedUser = events.filterIsInstance<LiveBlockListViewModel.Event.BlockListFetched>().single().blockList!!.single()
        assertEquals("user-alice", blocked.user?.id)

        TestKit.login("google-token-alice")
        // While blocked, Alice's token request fails, so she cannot rejoin.
        assertEquals(ResourceStatus.ERROR, TestKit.await(live.getAgoraToken("room-live")).status)

        TestKit.login("google-token-rina")
        // The Moderation passed here also carries the block entry's id as a third argument.
        vm.unblockUser(LiveBlockItemViewState(blocked, vm, "room-live", Moderation("user-alice", "blocked", blocked.id)))
        TestKit.until { events.any { it is LiveBlockListViewModel.Event.ModerateUser } }
        assertTrue(events.filterIsInstance<LiveBlockListViewModel.Event.ModerateUser>().single().success)
        TestKit.login("google-token-alice")
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(live.getAgoraToken("room-live")).status)
    }

    @Test
    fun listenerCannotModerateOthers() {
        TestKit.login("google-token-rina")
        // Rina requests a token before Alice joins. Alice, a listener, then tries to kick another
        // user and is expected to get ERROR.
        TestKit.await(live.getAgoraToken("room-live"))
        aliceJoinsLiveRoom()
        assertEquals(ResourceStatus.ERROR, TestKit.await(live.moderateUser("room-live", Moderation("user-budi", "kicked"))).status)
    }
}
