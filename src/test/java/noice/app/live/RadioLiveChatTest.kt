package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.google.firebase.firestore.FirebaseFirestore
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
        val radio = ExoNotificationData("ep-radio-live", "Radio Kota FM live", null, null, "content", null)
            .apply { isRadio = true; catalogId = "cat-radio" }
        LiveChatSheet.newInstance(radio).show(home.supportFragmentManager, "Chat")
        repeat(5) { Phone.step() }
        val sheet = home.supportFragmentManager.findFragmentByTag("Chat") as LiveChatSheet
        val view = sheet.requireView()

        view.findViewById<EditText>(R.id.commentEditText).setText("Lagu pagi yang enak")
        view.findViewById<View>(R.id.submit).performClick()
        for (i in 0 until 30) {
            if (shownMessages(view).any { "Lagu pagi yang enak" in it }) break
            Phone.step()
        }

        // A message row draws its text in a web view (ReadMoreTextView), below the sender's @username.
        assertTrue(shownMessages(view).toString(), shownMessages(view).any { "Lagu pagi yang enak" in it })
        assertTrue(TestKit.texts(view).toString(), "@alicew" in TestKit.texts(view))
        val stored = FirebaseFirestore.getInstance().collection("Comment").document("ep-radio-live").collection("messages").get().result!!
        assertEquals(listOf("Lagu pagi yang enak"), stored.documents.map { it.getString("chatText") })
        assertEquals("user-alice", stored.documents.single().getString("userId"))
    }

    /** The HTML that the message rows' web views were given. */
    private fun shownMessages(view: View): List<String> = when (view) {
        is WebView -> listOfNotNull(shadowOf(view).lastLoadDataWithBaseURL?.data)
        is ViewGroup -> (0 until view.childCount).flatMap { shownMessages(view.getChildAt(it)) }
        else -> emptyList()
    }
}
