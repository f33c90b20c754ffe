package noice.app.live

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import io.agora.rtc2.RtcEngine
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.live.activity.RoomSettingsActivity
import noice.app.modules.live.dialog.TextInputDialog
import noice.app.modules.live.dialog.campaign_info.CampaignInfoViewModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.feature.gift.GiftBottomSheet
import noice.app.modules.live.stream.feature.gift.pager.GiftPagerFragment
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardFragment
import noice.app.modules.live.stream.player.LiveStreamSheet
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.start.Phone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import unnamed.AllSpeakersFragment
import unnamed.CampaignInfoBottomSheet
import unnamed.FragmentLeaderboardBinding
import unnamed.GiftHistoryBottomSheet
import unnamed.LiveChatOptionSheet
import unnamed.LiveRoomHelper
import unnamed.RoomParticipantDialog
import unnamed.SpeakerRequestFragment

/**
 * The live player sheet's controls (73, 74, 79): in her room, the host taps the player's menu and the room menu
 * opens; her hand/mic button shows her mic; a chat typed in the chat box's prompt reaches the room, and a listener's
 * chat then holds her chat box for the room's wait; a tap on a chat opens its options
 * with the chat, one on a chatter's name their card (77), whose follow toggle says whether she follows them, one on a
 * campaign banner (82) the campaign info with the room's campaigns, one on the raised-hands notification (76) the
 * room's speaker requests; "see all" under the unfolded speakers opens the room's speakers page; the leaderboard (75)
 * drops its loader once loaded; the leaderboard, gift, gift history, participant and chat option sheets and the chat
 * prompt come back when home is recreated (the phone turns).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePlayerTest : BackendTest() {
    @After
    fun tearDown() = RtcEngine.destroy()

    /** Rina, the host (or [account], a listener), joins her live room and opens its player sheet, as the mini player's tap does. */
    private fun hostInPlayer(account: String = "google-token-rina"): Pair<HomeActivity, LiveStreamSheet> {
        val home = TestKit.openHome { TestKit.login(account) }
        TestKit.joinLiveRoom(home, "room-live")
        val manager = home.liveStreamManager

        manager.expandSheet()
        TestKit.until({ "the player sheet" }) { manager.sheet?.view != null }
        return home to manager.sheet!!
    }

    @Test
    fun hostOpensTheRoomMenuFromThePlayer() {
        val (home, sheet) = hostInPlayer()

        sheet.bindingRegular.menuButton.performClick()
        var menu: Intent? = null
        TestKit.until({ "the room menu" }) {
            menu = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == RoomSettingsActivity::class.java.name }
            menu != null
        }

        assertEquals("room-live", menu!!.getParcelableExtra("intent_live_room_data", LiveRoom::class.java)?.id)
    }

    @Test
    fun hostsHandOrMicButtonShowsHerMic() {
        val (home, sheet) = hostInPlayer()
        val icon = home.liveStreamManager.stateFlow.value.handOrMuteIconRes

        assertTrue(icon == R.drawable.ic_mic_off || icon == R.drawable.ic_mic_on)
        TestKit.until({ "the mic icon" }) { shadowOf((sheet.bindingRegular.actionButton as ImageView).drawable).createdFromResId == icon }
    }

    /** Types [text] in the player's chat prompt and sends it; waits until it is in the room's chat. */
    private fun chat(home: HomeActivity, sheet: LiveStreamSheet, text: String) {
        sheet.bindingRegular.inputLayout.performClick()
        val prompt = { sheet.childFragmentManager.findFragmentByTag(TextInputDialog::class.java.name)?.view }
        TestKit.until({ "the chat prompt" }) { prompt() != null }
        prompt()!!.findViewById<EditText>(R.id.editTextComment).setText(text)
        prompt()!!.findViewById<View>(R.id.imgSend).performClick()

        val chats = home.liveStreamManager.stateFlow.value.chatsObservable
        TestKit.until({ "the chat in the room: ${chats.map { it.chatText }}" }) { chats.any { it.chatText == text } }
    }

    @Test
    fun aChatTypedInTheChatPromptReachesTheRoom() {
        val (home, sheet) = hostInPlayer()
        chat(home, sheet, "Welcome, everyone")
        repeat(10) { Phone.step() }

        // A host chats on without the listeners' wait.
        assertTrue(home.liveStreamManager.viewState.chatInputBox.enable.get())
    }

    @Test
    fun aListenersChatStartsHerChatWait() {
        val (home, sheet) = hostInPlayer("google-token-alice")
        chat(home, sheet, "Halo semua")

        // Once sent, the chat box counts down the room's wait (15 s when the room sets none) and takes no input.
        val box = home.liveStreamManager.viewState.chatInputBox
        TestKit.until({ "the chat wait: ${box.label.get()}" }) { box.label.get()?.matches(Regex("00:1\\d")) == true }
        assertTrue(!box.enable.get())
    }

    @Test
    fun tappingAChatOpensItsOptions() {
        val (_, sheet) = hostInPlayer()
        val chat = LiveMessage().apply { userId = "user-alice"; userName = "alice"; chatText = "hello room"; type = "chat" }

        // What a chat row's text does when tapped (PlayerChatViewItem).
        LiveTrigger.notifyChatCommentClick(chat)
        val options = { sheet.childFragmentManager.findFragmentByTag(LiveChatOptionSheet::class.java.name)?.view }
        TestKit.until({ "the chat's options" }) { options() != null }
        assertEquals("hello room", options()!!.findViewById<TextView>(R.id.chatContent).text.toString())
    }

    @Test
    fun participantCardsFollowToggleSaysWhetherTheHostFollows() {
        val (home, sheet) = hostInPlayer()
        val chat = LiveMessage().apply { userId = "user-alice"; userName = "alice"; chatText = "hi"; type = "chat" }

        // What a tap on a chatter's name or picture does (PlayerChatViewItem).
        LiveTrigger.notifyChatProfileClick(chat)
        val card = { sheet.childFragmentManager.findFragmentByTag(RoomParticipantDialog::class.java.name)?.view }
        TestKit.until({ "the participant card" }) { card() != null }
        val toggle = card()!!.findViewById<TextView>(R.id.toggleAction)
        toggle.performClick()
        TestKit.until({ "following: ${toggle.text}" }) { toggle.text.toString() == home.getString(R.string.following) }
    }

    @Test
    fun tappingACampaignBannerOpensTheCampaignInfo() {
        // The room's gifts go to Rina, so the player shows her running campaigns as banners.
        TestKit.call("PUT", "live-api/v2/room/room-live", """{"data":{"giftReceiverId":"user-rina"}}""", TestKit.token("google-token-rina"))
        val (_, sheet) = hostInPlayer()
        val banners = sheet.bindingRegular.campaignView.viewHolder.recyclerView!!

        TestKit.until({ "the campaign banner" }) { banners.childCount > 0 }
        banners.getChildAt(0).performClick()
        TestKit.until({ "the campaign info" }) { sheet.childFragmentManager.findFragmentByTag(CampaignInfoBottomSheet::class.java.name) != null }
        val info = sheet.childFragmentManager.findFragmentByTag(CampaignInfoBottomSheet::class.java.name)!!
        TestKit.until({ "the campaign info's view" }) { info.view != null }
        val shown = ViewModelProvider(info)[CampaignInfoViewModel::class.java].state.value.campaigns
        assertEquals(listOf("camp-ramadan", "camp-newyear"), shown.map { it.id })
    }

    @Test
    fun leaderboardDropsItsLoaderOnceLoaded() {
        val (_, sheet) = hostInPlayer()

        // What the player does on UiEvent.ShowLeaderboardDialog.
        LiveRoomHelper.showLeaderBoardDialog("room-live", true, sheet.childFragmentManager)
        val board = { sheet.childFragmentManager.findFragmentByTag(LeaderboardFragment::class.java.name)?.view }
        TestKit.until({ "the leaderboard" }) { board() != null }
        val binding = DataBindingUtil.getBinding<FragmentLeaderboardBinding>(board()!!)!!
        TestKit.until({ "the loader gone" }) { binding.stub.isInflated && binding.stub.root.visibility == View.GONE }
    }

    @Test
    fun thePlayersSheetsComeBackWhenHomeIsRecreated() {
        val (home, sheet) = hostInPlayer()
        val sheets = listOf(LeaderboardFragment::class.java, GiftHistoryBottomSheet::class.java, RoomParticipantDialog::class.java, GiftBottomSheet::class.java, GiftPagerFragment::class.java,
            LiveChatOptionSheet::class.java, TextInputDialog::class.java)
        // What the player does on its leaderboard, gift and gift history events, on a tap on a chatter's name or on a
        // chat, and on a tap on the chat box.
        LiveRoomHelper.showLeaderBoardDialog("room-live", true, sheet.childFragmentManager)
        LiveRoomHelper.showGiftDialog(home, "listener", tabs = linkedMapOf("gift" to "Hadiah"), fragmentManager = sheet.childFragmentManager)
        GiftHistoryBottomSheet.newInstance("room-live").show(sheet.childFragmentManager, GiftHistoryBottomSheet::class.java.name)
        LiveTrigger.notifyChatProfileClick(LiveMessage().apply { userId = "user-alice"; userName = "alice"; chatText = "hi"; type = "chat" })
        LiveTrigger.notifyChatCommentClick(LiveMessage().apply { userId = "user-alice"; userName = "alice"; chatText = "hi"; type = "chat" })
        sheet.bindingRegular.inputLayout.performClick()
        TestKit.until({ "the sheets" }) { sheets.all { TestKit.find(sheet.childFragmentManager, it)?.view != null } }

        // The phone turns, and the system recreates home with the player sheet and the sheets over it.
        val controller = ReflectionHelpers.getField<ActivityController<HomeActivity>>(shadowOf(home), "controller")
        home.recreate()
        TestKit.until({ "the sheets again" }) { controller.get() !== home && sheets.all { TestKit.find(controller.get().supportFragmentManager, it)?.view != null } }
    }

    @Test
    fun raisedHandsNotificationOpensTheSpeakerRequests() {
        val (home, sheet) = hostInPlayer()
        // Alice's phone: she listens in Rina's room and raises her hand; the server then tells Rina on their raise-hand channel.
        val alice = TestKit.token("google-token-alice")
        TestKit.call("GET", "live-api/room/room-live/token", token = alice)
        TestKit.call("POST", "live-api/room/room-live/raise-hands", """{"userId":"user-alice"}""", alice)
        val notification = sheet.bindingRegular.raiseHandNotification
        TestKit.until({ "the raised-hands notification" }) { notification.isShown }

        notification.performClick()
        val page = { TestKit.find(home.supportFragmentManager, SpeakerRequestFragment::class.java) }
        TestKit.until({ "the speaker requests" }) { page()?.view != null }
        val requests = ViewModelProvider(page()!!)[SpeakerRequestViewModel::class.java]
        TestKit.until({ "Alice's request: ${requests.participants.toList()}" }) { requests.participants.any { it.userId == "user-alice" } }
    }

    @Test
    fun seeAllUnderTheUnfoldedSpeakersOpensTheSpeakersPageWithTheRoomsSpeakers() {
        val (home, sheet) = hostInPlayer()
        val panel = sheet.bindingRegular.composeView
        val title = home.liveStreamManager.stateFlow.value.room.title!!
        TestKit.until({ "the panel's title" }) { panel.hasComposition && title in TestKit.composeTexts(panel) }

        TestKit.composeClick(panel, title)
        val seeAll = home.getString(R.string.see_all)
        TestKit.until({ "see all: ${TestKit.composeTexts(panel)}" }) { seeAll in TestKit.composeTexts(panel) }
        TestKit.composeClick(panel, seeAll)
        val page = { TestKit.find(home.supportFragmentManager, AllSpeakersFragment::class.java)?.view }
        TestKit.until({ "the speakers page" }) { page() != null }
        val host = home.getString(R.string.no_speakers, "1")
        TestKit.until({ "the host listed: ${TestKit.composeTexts(page()!!)}" }) { TestKit.composeTexts(page()!!).containsAll(listOf(host, "Rina Kusuma")) }
    }
}
