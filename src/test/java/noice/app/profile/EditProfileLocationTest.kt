/*
 * Drives the edit profile screen, built by Robolectric against the test backend, through typing,
 * clicks and saves, then checks what the backend stored or what the screen showed. Each test signs
 * in first and waits with TestKit.until for the name field to fill, which marks the form as loaded
 * from the profile. Later waits watch for the suggestion list, the activity finishing or a toast,
 * because loading, searching and saving end after the calls that start them. To make a load or a
 * save fail, the test stops the backend. For a retry it starts a new backend and signs in again.
 * Snackbars are found by walking the view tree with snackbarTexts.
 */
package noice.app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.EditProfileActivity
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** On the edit profile screen a typed place is searched, the picked suggestion becomes the profile's location. */
@RunWith(RobolectricTestRunner::class)
class EditProfileLocationTest : BackendTest() {

    @Test
    fun pickedLocationSuggestionIsSavedOnTheProfile() {
        val token = TestKit.login("google-token-rina")
        // setup() takes the activity through create, start and resume, so the profile load is
        // already under way when the test starts waiting.
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.fullNameEditText)
        // Waiting for the name field keeps every later edit after the form has been filled from
        // the loaded profile.
        TestKit.until({ "the profile loaded" }) { name.text.isNotEmpty() }
        // Only a birth year is typed here. The screen must accept it, or the save never finishes
        // the activity and the wait below times out.
        activity.findViewById<EditText>(R.id.dobEditText).setText("1995")

        activity.findViewById<EditText>(R.id.locationEditText).setText("band")
        val list = activity.findViewById<RecyclerView>(R.id.locationRecycler)
        // The wait needs both attached rows and adapter items, so getChildAt(0) below has a row to
        // click.
        TestKit.until({ "suggestions" }) { list.childCount > 0 && list.adapter!!.itemCount > 0 }
        // The backend returns exactly one place for "band", and that is the row picked at index 0.
        assertEquals(1, list.adapter!!.itemCount)
        // An empty list here means the search itself showed no snackbar.
        assertEquals(emptyList<String>(), snackbarTexts(activity.window.decorView).map { (it as TextView).text.toString() })
        list.getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.submitButton).performClick()
        // The activity finishing is the only sign of a successful save the test waits for.
        TestKit.until({ "the profile saved" }) { activity.isFinishing }

        // The location is read back from the backend with the same token, so the check goes by
        // what was stored and not by the screen.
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
        // A null latest toast means the save showed no message at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    /** The picked suggestion, set in the field by the screen, is not searched again: past the search's pause no list and no new message show. */
    @Test
    fun pickedSuggestionIsNotSearchedAgain() {
        TestKit.login("google-token-rina")
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        TestKit.until({ "the profile loaded" }) { activity.findViewById<EditText>(R.id.fullNameEditText).text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.locationEditText).setText("band")
        val list = activity.findViewById<RecyclerView>(R.id.locationRecycler)
        TestKit.until({ "suggestions" }) { list.childCount > 0 && list.adapter!!.itemCount > 0 }
        val before = snackbarTexts(activity.window.decorView)
        list.getChildAt(0).performClick()
        // Phone.step is called thirty times so that the search's pause described above has passed
        // before the list and the messages are checked.
        repeat(30) { Phone.step() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.locationResults).visibility)
        // Subtracting the snackbars seen before the pick leaves only those that appeared after it.
        assertEquals(emptyList<String>(), (snackbarTexts(activity.window.decorView) - before).map { (it as TextView).text.toString() })
    }

    /** Without a stored profile, a load that fails shows the error with its retry, and the retry loads the form. */
    @Test
    fun failedProfileLoadShowsARetryThatLoadsTheForm() {
        TestKit.login()
        // With the stored user cleared and the backend stopped, the screen has nothing to fill the
        // form from, so its load fails and it shows the retry.
        PrefUtils.saveUser(null)
        backend.stop()
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val retry = activity.findViewById<View>(R.id.retryButton)
        TestKit.until({ "the error's retry" }) { retry.isShown }

        // The new backend is assigned back to the field, and the user signs in again before the
        // retry is clicked.
        backend = TestKit.startBackend()
        TestKit.login()
        retry.performClick()
        TestKit.until({ "the profile loaded" }) { activity.findViewById<EditText>(R.id.fullNameEditText).text.isNotEmpty() }
    }

    /** A save that fails is not reported as a completed profile. */
    @Test
    fun failedSaveSendsNoProfileCompletedEvent() {
        TestKit.login()
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        TestKit.until({ "the profile loaded" }) { activity.findViewById<EditText>(R.id.fullNameEditText).text.isNotEmpty() }
        // The backend stops only after the form has loaded, so the load succeeds and only the save
        // fails.
        backend.stop()

        activity.findViewById<View>(R.id.submitButton).performClick()
        TestKit.until({ "the failure's message" }) { ShadowToast.getTextOfLatestToast() != null }

        val events = ShadowLog.getLogs().map { it.tag.orEmpty() } // the analytics log each event under its name
        // The screen_view entry shows that events do reach the log, so the empty profile_completed
        // list below really means none was sent.
        assertTrue(events.any { it.startsWith("screen_view") })
        assertEquals(emptyList<String>(), events.filter { it.startsWith("profile_completed") })
    }

    /**
     * This searches depth first and returns every view whose id is the material snackbar text. A
     * group's own id is never checked, and any other leaf adds nothing.
     */
    private fun snackbarTexts(view: View): List<View> = if (view is ViewGroup) (0 until view.childCount).flatMap { snackbarTexts(view.getChildAt(it)) }
        else listOfNotNull(view.takeIf { it.id == com.google.android.material.R.id.snackbar_text })
}
