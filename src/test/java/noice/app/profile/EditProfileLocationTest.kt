package noice.app.profile

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** On the edit profile screen a typed place is searched, the picked suggestion becomes the profile's location. */
@RunWith(RobolectricTestRunner::class)
class EditProfileLocationTest : BackendTest() {

    @Test
    fun pickedLocationSuggestionIsSavedOnTheProfile() {
        val token = TestKit.login("google-token-rina")
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.fullNameEditText)
        TestKit.until({ "the profile loaded" }) { name.text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.dobEditText).setText("1995")

        activity.findViewById<EditText>(R.id.locationEditText).setText("band")
        val list = activity.findViewById<RecyclerView>(R.id.locationRecycler)
        TestKit.until({ "suggestions" }) { list.childCount > 0 && list.adapter!!.itemCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.submitButton).performClick()
        TestKit.until({ "the profile saved" }) { activity.isFinishing }

        val location = TestKit.call("GET", "user-api/user", token = token).getAsJsonObject("data").getAsJsonObject("location")
        assertEquals("Bandung", location.get("city").asString)
        assertEquals("loc-bandung", location.get("id").asString)
    }

    /** A stored full birth date (Alice's 1995-05-01) passes the year checks and is kept; the save shows no error. */
    @Test
    fun savingWithAStoredFullBirthDateKeepsItAndShowsNoError() {
        val token = TestKit.login()
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.fullNameEditText)
        TestKit.until({ "the profile loaded" }) { name.text.isNotEmpty() }

        name.setText("Alice W.")
        activity.findViewById<android.view.View>(R.id.submitButton).performClick()
        TestKit.until({ "the profile saved" }) { activity.isFinishing }

        val saved = TestKit.call("GET", "user-api/user", token = token).getAsJsonObject("data")
        assertEquals("Alice W." to "1995-05-01", saved.get("displayName").asString to saved.get("dob").asString)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
