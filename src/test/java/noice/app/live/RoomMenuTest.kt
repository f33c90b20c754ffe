/*
 * Robolectric tests of the host's room menu and the screens it leads to, run against the test
 * backend. Robolectric only records the intents an activity starts, so each test pops the next
 * started intent from the shadow and launches it itself with Phone.launch. room() re-reads the
 * room from the live API after each action, so assertions check what the server stored rather than
 * what a screen shows. hostMenu signs the host in, asks for the room's token and opens
 * RoomSettingsActivity with the fresh room. The participant and invite tests drive view models and
 * repositories directly, switching the signed-in account with TestKit.login to act as each user in
 * turn.
 */
package noice.app.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.TestKit.body
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.model.appconfig.BottomNavConfigs
import noice.app.model.appconfig.BottomNavConfigsAos
import noice.app.modules.dashboard.model.Route
import noice.app.utils.PrefUtils
import noice.app.modules.live.activity.EditRoomActivity
import noice.app.modules.live.activity.InviteSpeakerActivity
import noice.app.modules.live.activity.LiveRoomSummaryActivity
import noice.app.modules.live.activity.PinChatActivity
import noice.app.modules.live.activity.RoomSettingsActivity
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.modules.live.viewmodel.AllParticipantsViewModel
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomHelper
import unnamed.RoomDialog
import unnamed.ResourceStatus

/**
 * The host's room menu (RoomSettingsActivity, opened from the live player with the room): pin a chat (74), edit the
 * room (78), whose chat wait sheet comes back when the phone turns, delete an upcoming room, or hide an ended one's
 * recording from its settings sheet, which takes it off home (79); inviting a listener to speak (76), or a searched
 * user from the speakers page's manage action; ending the room from it, which reaches the host's stream as a room
 * status update, and the summary when the host then leaves (79, 80).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoomMenuTest : BackendTest() {
    /**
     * A single repository serves the helpers and the tests for every live API call.
     */
    private val live = LiveApiRepository()

    /**
     * body<LiveRoom>()!! throws if the response carries no room, which fails the calling test.
     */
    private fun room(id: String): LiveRoom = TestKit.await(live.getRoomDetails(id, HashMap())).body<LiveRoom>()!!

    /** Rina, the host, in her room [id], opens its menu as the player's menu button does. */
    private fun hostMenu(id: String = "room-live"): RoomSettingsActivity {
        TestKit.openHome { TestKit.login("google-token-rina") }
        // As the participant test below shows, asking for a room's token is what lists a user in
        // that room, so the host is in it before the menu opens.
        TestKit.await(live.getAgoraToken(id))
        // The screen reads its room from this extra, filled here with the room as the server holds
        // it now.
        val intent = Intent(TestKit.app, RoomSettingsActivity::class.java).putExtra("intent_live_room_data", room(id))
        return Phone.launch(intent).get() as RoomSettingsActivity
    }

    @Test
    fun hostPinsAChatOverTheRoom() {
        val menu = hostMenu()
        menu.binding.pinChatButton.performClick()
        // nextStartedActivity pops the intent the button click recorded; launching it turns that
        // intent into a running pin screen.
        val pin = Phone.launch(shadowOf(menu).nextStartedActivity).get() as PinChatActivity

        pin.binding.edtPin.setText("Be kind in the chat")
        pin.binding.btnSave.performClick()
        // Waiting for the pin screen to finish comes before the room is read again, so the read is
        // made after the save step has run.
        TestKit.until { pin.isFinishing }

        // The pinned text sits behind several nullable fields; a missing pin yields null, and the
        // equality check fails.
        assertEquals("Be kind in the chat", room("room-live").pinnedComment?.comment?.chatText)
    }

    @Test
    fun hostRenamesTheRoom() {
        val menu = hostMenu()
        menu.binding.editButton.performClick()
        val edit = Phone.launch(shadowOf(menu).nextStartedActivity).get() as EditRoomActivity

        edit.binding.textRoomName.setText("Early morning stories")
        edit.binding.btnSubmit.performClick()
        TestKit.until { edit.isFinishing }

        assertEquals("Early morning stories", room("room-live").title)
    }

    @Test
    fun theChatWaitSheetComesBackWhenEditIsRecreated() {
        val menu = hostMenu()
        menu.binding.editButton.performClick()
        val edit = Phone.launch(shadowOf(menu).nextStartedActivity)
        val form = edit.get() as EditRoomActivity

        // The wait-time switch is turned on before its field is tapped, and that tap is expected
        // to show the CommentTimeLimitDialog sheet checked below.
        form.binding.switchChatWaitTime.isChecked = true
        form.binding.textChatWaitTime.performClick()
        Phone.step()
        // The phone turns, and the system recreates the edit screen with the sheet over it.
        edit.recreate()
        Phone.step()
        // recreate replaces the activity instance held by the controller, so it is fetched again
        // with edit.get(); form still points at the destroyed one. Checking view != null proves
        // the sheet's view was rebuilt, not only its fragment record.
        assertTrue((edit.get() as EditRoomActivity).supportFragmentManager.findFragmentByTag("CommentTimeLimitDialog")?.view != null)
    }

    @Test
    fun hostDeletesAnUpcomingRoom() {
        TestKit.login("google-token-rina")
        // A scheduled time gives an upcoming room, which is the case this test deletes.
        val id = TestKit.await(live.createRoom(CreateRoomRequest(title = "Sunday talk", type = "audio", scheduledTime = "2031-05-01T10:00:00.000Z")))
            .body<LiveRoom>()!!.id!!
        val menu = hostMenu(id)

        menu.binding.deleteButton.performClick()
        Phone.step()
        // The confirmation sheet is found by class simple name; single() fails if none or more
        // than one is showing.
        val confirm = menu.supportFragmentManager.fragments.single { it.javaClass.simpleName == "AppBottomSheet" }
        // Here the positive button confirms the delete, while the end-room test confirms with the
        // negative button.
        confirm.requireView().findViewById<View>(R.id.positiveButton).performClick()
        TestKit.until { menu.isFinishing }

        // A deleted upcoming room is still returned by room(id), with status cancelled.
        assertEquals("cancelled", room(id).status)
    }

    @Test
    fun hostHidesAnEndedRoomsRecordingFromItsSettingsSheet() {
        TestKit.login("google-token-rina")
        val id = TestKit.await(live.createRoom(CreateRoomRequest(title = "Recorded talk", type = "audio"))).body<LiveRoom>()!!.id!!
        // The room is ended with its recording shown, so home's live tab starts out listing it.
        TestKit.await(live.updateRoom(id, CreateRoomRequest(status = "ended", showRecording = true)))
        // Home's live tab lists the recording.
        PrefUtils.setBottomNavConfigsAos(BottomNavConfigsAos(BottomNavConfigs("Live", null, null, Route("page", "livestream_tab", null))))
        val home = TestKit.openHome { TestKit.login("google-token-rina") }
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_live
        // stepUntil hands back the texts shown; asserting the title is among them catches a return
        // where the condition was never met.
        assertTrue("Recorded talk" in TestKit.stepUntil(home) { "Recorded talk" in it })
        TestKit.await(live.getAgoraToken(id))
        val menu = Phone.launch(Intent(TestKit.app, RoomSettingsActivity::class.java).putExtra("intent_live_room_data", room(id))).get() as RoomSettingsActivity

        // For an ended room the menu offers the settings button.
        assertTrue(menu.binding.settingsButton.isShown)
        menu.binding.settingsButton.performClick()
        Phone.step()
        // The sheet is tagged with RoomDialog's class name; its delete action is the single Button
        // child carrying the delete string.
        val sheet = menu.supportFragmentManager.findFragmentByTag(RoomDialog::class.java.name)!!
        (sheet.requireView() as ViewGroup).children.single { (it as? Button)?.text == TestKit.app.getString(R.string.delete) }.performClick()
        TestKit.until { menu.isFinishing }

        // Hiding the recording turns showRecording off but leaves status at ended, unlike the
        // upcoming room's delete, which sets cancelled.
        assertEquals(false, room(id).showRecording)
        assertEquals("ended", room(id).status)
        // This time stepUntil waits for the title to be gone from home's texts.
        assertFalse("Recorded talk" in TestKit.stepUntil(home) { "Recorded talk" !in it })
    }

    @Test
    fun invitedListenerBecomesASpeaker() {
        TestKit.login("google-token-alice")
        TestKit.await(live.getAgoraToken("room-live"))
        // The listener fetches the token first so she is listed in the room, then the session
        // switches to the host, who sends the invite.
        TestKit.login("google-token-rina")
        val participants = AllParticipantsViewModel(SpeakerRepository(LiveRoomAnalytics()))
        // Page 0 with false is a first load; true is the load-more the next test sends.
        participants.loadAllParticipants("room-live", 0, false)
        TestKit.until { participants.participants.any { it.userId == "user-alice" } }
        // The same participant object is kept, because inviteParticipant updates its inviteStatus
        // and the wait below polls that field.
        val alice = participants.participants.single { it.userId == "user-alice" }

        participants.inviteParticipant("Late night stories, live", "room-live", alice)
        TestKit.until { alice.inviteStatus == "pending" }
        TestKit.login("google-token-alice")
        // With the listener signed in again, she accepts the pending invite; lastOf takes the
        // flow's last emission, whose status is checked.
        val accepted = TestKit.lastOf(SpeakerRepository(LiveRoomAnalytics()).updateInvite(UpdateRaiseHand("accept"), "room-live"))

        assertEquals(ResourceStatus.SUCCESS, accepted?.status)
        // The participant list is fetched again from the server and unwrapped through two data
        // layers; it must show her type as speaker.
        val me = TestKit.lastOf(SpeakerRequestRepository().getAllParticipants(HashMap(), "room-live"))!!.data!!.data!!
        assertEquals("speaker", me.single { it.userId == "user-alice" }.type)
    }

    /** Scrolling to the end of the participants list used to ask for one more page after the last and leave the spinner on. */
    @Test
    fun loadingMoreParticipantsAfterTheLastPageStopsTheSpinner() {
        TestKit.login("google-token-alice")
        TestKit.await(live.getAgoraToken("room-live"))
        val vm = AllParticipantsViewModel(SpeakerRepository(LiveRoomAnalytics()))
        vm.loadAllParticipants("room-live", 0, false)
        // Waiting for loading to drop as well makes sure the first page has ended before load-more
        // is sent, so the next wait checks that second request.
        TestKit.until { vm.participants.any { it.userId == "user-alice" } && !vm.loading.get() }

        vm.loadAllParticipants("room-live", 0, true) // what the list's load-more sends at its end

        TestKit.until({ "the participants' spinner to stop" }) { !vm.loading.get() }
        // The list still holds the first page's participants after the load-more past its end.
        assertTrue(vm.participants.any { it.userId == "user-alice" })
    }

    @Test
    fun hostInvitesASearchedUserFromTheSpeakersPage() {
        val home = TestKit.openHome { TestKit.login("google-token-rina") }
        // What the speakers page's manage action does.
        LiveRoomHelper.startInviteSpeakerActivity(home, room("room-live"), "MANAGE_PARTICIPANT_MODE", "Live_Room_Player")
        // The popped intents are skipped until the InviteSpeakerActivity one; the sequence ends at
        // the first null, and first() then throws if that screen was never started.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == InviteSpeakerActivity::class.java.name }
        val picker = Phone.launch(started).get() as InviteSpeakerActivity
        // The picker is reached by position: inside the content view's first LinearLayout, the
        // search field is child 0, the results list child 1 and the confirm control child 2, so a
        // change in that order breaks these casts.
        val form = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val found = form.getChildAt(1) as RecyclerView

        (form.getChildAt(0) as EditText).setText("alice")
        TestKit.until { found.children.any { "@alicew" in (it as TextView).text } }
        // Result rows are TextViews; the row showing the searched @username is tapped before
        // confirming.
        found.children.first { "@alicew" in (it as TextView).text }.performClick()
        form.getChildAt(2).performClick()
        TestKit.until { picker.isFinishing }

        // Alice's phone: there is an invitation to speak for her to accept.
        assertEquals(200, TestKit.status("PUT", "live-api/v2/room/room-live/invitations/user-alice", """{"status":"accept"}""", TestKit.token("google-token-alice")))
    }

    @Test
    fun hostEndingTheRoomSeesItsSummaryOnLeaving() {
        val home = TestKit.openHome { TestKit.login("google-token-rina") }
        val id = TestKit.await(live.createRoom(CreateRoomRequest(title = "Night talk", type = "audio"))).body<LiveRoom>()!!.id!!
        // The second user's token call lists her in the room, which is why the summary is expected
        // to count 2 participants: the host and her.
        TestKit.call("GET", "live-api/room/$id/token", token = TestKit.token("google-token-alice")) // Alice's phone
        // joinLiveRoom returns the host's stream, which is destroyed later to leave the room.
        val stream = TestKit.joinLiveRoom(home, id)
        val menu = Phone.launch(Intent(TestKit.app, RoomSettingsActivity::class.java).putExtra("intent_live_room_data", room(id))).get() as RoomSettingsActivity

        // Rina ends the room from its menu; her stream hears of it on the room's meta channel.
        assertTrue(menu.binding.endButton.isShown)
        menu.binding.endButton.performClick()
        Phone.step()
        val confirm = menu.supportFragmentManager.fragments.single { it.javaClass.simpleName == "AppBottomSheet" }
        // In this confirmation sheet the negative button is the one that ends the room.
        confirm.requireView().findViewById<View>(R.id.negativeButton).performClick()
        val manager = home.liveStreamManager
        // The message lambda reports the stream's last room status if the wait gives up.
        TestKit.until({ "the stream's room: ${manager.state.value.room.status}" }) { manager.state.value.room.status == "ended" }
        // Her stream leaves the room's channel as its service goes (the system's part): the summary opens.
        while (shadowOf(home).nextStartedActivity != null) Unit
        stream.destroy()
        // The loop before destroy emptied the started-intent queue, so the intent awaited here is
        // one started after the stream was destroyed.
        TestKit.until { shadowOf(home).peekNextStartedActivity() != null }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(LiveRoomSummaryActivity::class.java.name, started.component?.className)
        val summary = Phone.launch(started).get()
        val shown = TestKit.stepUntil(summary) { TestKit.app.getString(R.string.live_stat_participants) in it }

        val label = TestKit.app.getString(R.string.live_stat_participants)
        assertTrue(shown.toString(), label in shown)
        // The value is read as the text right after the participants label: 2 for the host plus
        // the second user.
        assertEquals("2", shown[shown.indexOf(label) + 1])
    }
}
