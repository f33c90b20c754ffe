/*
 * Robolectric tests that open the live chat sheet for a radio item against the test backend, send
 * a message from the sheet's input, and check both what the sheet draws and what Firestore holds.
 * Message rows render their text as HTML in web views, so shownMessages walks the view tree and
 * collects the last HTML each WebView shadow was given. The tests advance the phone with
 * Phone.step between actions and poll until the text shows. The second test writes another user's
 * like straight to Firestore just before the local like tap, then reads the stored actions list.
 */
package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.chat.LiveChatSheet
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The radio's live chat (the player's chat button opens LiveChatSheet for the radio playing): a message
 * typed and sent is written to Firestore under Comment/{radioId}/messages and shows in the sheet's list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadioLiveChatTest : BackendTest() {
    @Test
    fun messageSentInRadioChatIsStoredAndListed() {
        val home = TestKit.openHome()
        TestKit.login("google-token-alice")
        // The first argument is the id the test later reads back as the Comment document, so each
        // test uses its own id to keep its messages apart.
        val radio = ExoNotificationData("ep-radio-live", "Radio Kota FM live", null, null, "content", null)
            .apply { isRadio = true; catalogId = "cat-radio" }
        LiveChatSheet.newInstance(radio).show(home.supportFragmentManager, "Chat")
        // DialogFragment.show commits its transaction asynchronously, so steps run before the
        // fragment is looked up by tag; otherwise the cast below would meet null.
        repeat(5) { Phone.step() }
        val sheet = home.supportFragmentManager.findFragmentByTag("Chat") as LiveChatSheet
        val view = sheet.requireView()

        view.findViewById<EditText>(R.id.commentEditText).setText("Lagu pagi yang enak")
        view.findViewById<View>(R.id.submit).performClick()
        // This polls for up to 30 steps and stops as soon as a row's HTML holds the sent text; if
        // the text never shows, the assertion below fails with all the collected HTML as its
        // message.
        for (i in 0 until 30) {
            if (shownMessages(view).any { "Lagu pagi yang enak" in it }) break
            Phone.step()
        }

        // A message row draws its text in a web view (ReadMoreTextView), below the sender's @username.
        assertTrue(shownMessages(view).toString(), shownMessages(view).any { "Lagu pagi yang enak" in it })
        assertTrue(TestKit.texts(view).toString(), "@alicew" in TestKit.texts(view))
        val stored = FirebaseFirestore.getInstance().collection("Comment").document("ep-radio-live").collection("messages").get().result!!
        // A one-element list proves exactly one message document was written, with the typed text
        // in its chatText field.
        assertEquals(listOf("Lagu pagi yang enak"), stored.documents.map { it.getString("chatText") })
        // single() also throws if a second document exists.
        assertEquals("user-alice", stored.documents.single().getString("userId"))
    }

    @Test
    fun likeKeepsAReactionAnotherUserGaveMeanwhile() {
        val home = TestKit.openHome()
        TestKit.login("google-token-alice")
        val radio = ExoNotificationData("ep-radio-like", "Radio Kota FM live", null, null, "content", null)
            .apply { isRadio = true; catalogId = "cat-radio" }
        LiveChatSheet.newInstance(radio).show(home.supportFragmentManager, "Chat")
        repeat(5) { Phone.step() }
        val view = (home.supportFragmentManager.findFragmentByTag("Chat") as LiveChatSheet).requireView()
        view.findViewById<EditText>(R.id.commentEditText).setText("Suka lagu ini")
        view.findViewById<View>(R.id.submit).performClick()
        for (i in 0 until 30) {
            if (shownMessages(view).any { "Suka lagu ini" in it }) break
            Phone.step()
        }
        repeat(10) { Phone.step() }
        val messages = FirebaseFirestore.getInstance().collection("Comment").document("ep-radio-like").collection("messages")
        // The only stored message's id gives the reference that both the other user's write and
        // the later read use.
        val message = messages.document(messages.get().result!!.documents.single().id)

        // Bob likes the message on his phone, and Alice taps like before her list shows his like.
        message.set(mapOf("actions" to listOf(mapOf("userId" to "user-bob", "actionValue" to 1.0, "action" to "like"))), SetOptions.merge())
        // The tap comes straight after the merge write, with no step between, so the sheet still
        // holds its older copy of the message; the expected order, the other user first, then the
        // tapping user, means the like was added to the stored actions list rather than replacing
        // it.
        view.findViewById<View>(R.id.txtLike).performClick()
        repeat(3) { Phone.step() }

        // Each action is read as a map, and only the userId values are compared, in stored order.
        val likers = (message.get().result!!.get("actions") as List<*>).map { (it as Map<*, *>)["userId"] }
        assertEquals(listOf("user-bob", "user-alice"), likers)
    }

    /** The HTML that the message rows' web views were given. */
    private fun shownMessages(view: View): List<String> = when (view) {
        is WebView -> listOfNotNull(shadowOf(view).lastLoadDataWithBaseURL?.data)
        is ViewGroup -> (0 until view.childCount).flatMap { shownMessages(view.getChildAt(it)) }
        else -> emptyList()
    }
}
