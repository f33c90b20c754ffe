package noice.app.profile

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.account.AccountTestSupport
import noice.app.modules.onboarding.activity.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 63: on the edit profile screen a typed place is searched, the picked suggestion becomes the profile's location. */
@RunWith(RobolectricTestRunner::class)
class EditProfileLocationTest : AccountTestSupport() {

    @Test
    fun pickedLocationSuggestionIsSavedOnTheProfile() {
        val token = loggedInApp("google-token-rina").getString("accessToken")
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.fullNameEditText)
        assertTrue("profile not loaded", runUntil { name.text.isNotEmpty() })
        activity.findViewById<EditText>(R.id.dobEditText).setText("1995")

        activity.findViewById<EditText>(R.id.locationEditText).setText("band")
        val list = activity.findViewById<RecyclerView>(R.id.locationRecycler)
        assertTrue("no suggestions", runUntil { list.childCount > 0 && list.adapter!!.itemCount > 0 })
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.submitButton).performClick()
        val saved = runUntil { activity.isFinishing }

        assertTrue("profile not saved", saved)
        val location = me(token).second!!.getJSONObject("data").getJSONObject("location")
        assertEquals("Bandung", location.getString("city"))
        assertEquals("loc-bandung", location.getString("id"))
    }
}
