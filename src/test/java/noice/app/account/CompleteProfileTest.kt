/*
 * Runs the complete-profile screen under Robolectric against the backend from BackendTest,
 * preparing accounts and reading the saved user back over TestKit HTTP calls. A shared helper gets
 * through the birthday step by selecting a date straight on the picker's selector and confirming
 * it. It then waits for the username fragment and returns that fragment's view. Each test types
 * names into that view, waits for the field's error or helper text, ticks the terms box and
 * presses continue. The assertions compare the activity that was started and the user as the
 * server stored it.
 */
package noice.app.account

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import java.util.GregorianCalendar
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.fragments.UsernameFragment
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** A new user picks a birthday, then a free username (a taken one is refused) and accepts the terms; the profile is saved and onboarding is marked done. */
@RunWith(RobolectricTestRunner::class)
class CompleteProfileTest : BackendTest() {

    @Test
    fun birthdayThenAFreeUsernameAndTheTermsSaveTheProfile() {
        // Another account claims the name before the new account logs in, so the later check of
        // "taken_01" finds an owner.
        TestKit.call("PUT", "user-api/user", """{"userName":"taken_01"}""", TestKit.token("other-account"))
        TestKit.login("new-account")
        val activity = Phone.launch(Intent(TestKit.app, CompleteProfileActivity::class.java)).get() as CompleteProfileActivity
        val steps = (activity.supportFragmentManager.findFragmentById(R.id.navHostCompleteProfile) as NavHostFragment).navController
        // This is read before any click, so it holds the destination the navigation graph starts
        // on.
        val firstStep = steps.currentDestination?.label

        val step = birthdayThenUsernameStep(activity)
        val field = step.findViewById<TextInputLayout>(R.id.usernameLayout)
        // This types a name, waits past the debounce, then polls the condition. The name goes into
        // the wait's description, which is what a timeout reports.
        fun type(name: String, checked: () -> Boolean) {
            step.findViewById<EditText>(R.id.username).setText(name)
            Thread.sleep(600) // the user pauses: the check runs once the debounce has passed
            TestKit.until({ "the check of $name" }, checked)
        }
        type("taken_01") { field.error != null }
        // This is captured at once, because typing the second name changes the field's state.
        val takenError = field.error
        type("rina_01") { field.helperText == activity.getString(R.string.good_choise_of_username) }
        step.findViewById<View>(R.id.continueButton).performClick() // terms not accepted yet
        repeat(10) { Phone.step() }
        // This peek does not consume the queue. If continue started anything without the terms,
        // the later wait would pass at once, and assertNull catches it.
        val startedWithoutTerms = shadowOf(activity).peekNextStartedActivity()
        step.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = true
        step.findViewById<View>(R.id.continueButton).performClick()
        // The wait is on a started activity only. Which activity it was is checked afterwards by
        // nextStartedActivity, which consumes it.
        TestKit.until({ "home" }) { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(activity.getString(R.string.birthday), firstStep) // the screen opens on its birthday step
        assertEquals(activity.getString(R.string.username_already_registered), takenError)
        assertNull(startedWithoutTerms)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The user is read from the server with the token the app saved, so the assertions cover
        // what was stored and not only the screen.
        val user = TestKit.call("GET", "user-api/user", token = PrefUtils.getToken()).getAsJsonObject("data")
        assertEquals("rina_01", user.get("userName").asString)
        // This is the date the helper picks: GregorianCalendar(2001, 2, 5) uses zero-based months.
        assertEquals("2001-03-05", user.get("dob").asString)
        assertTrue(user.get("isOnboardingComplete").asBoolean)
    }

    /** A username typed with a trailing space (the check trims it) is saved without the space. */
    @Test
    fun aUsernameTypedWithATrailingSpaceIsSavedTrimmed() {
        TestKit.login("new-account")
        val activity = Phone.launch(Intent(TestKit.app, CompleteProfileActivity::class.java)).get() as CompleteProfileActivity
        val step = birthdayThenUsernameStep(activity)

        // The check trims the name. The assertion below shows the saved name is trimmed too.
        step.findViewById<EditText>(R.id.username).setText("rina_01 ")
        Thread.sleep(600) // the user pauses: the check runs once the debounce has passed
        TestKit.until({ "the check" }) { step.findViewById<TextInputLayout>(R.id.usernameLayout).helperText == activity.getString(R.string.good_choise_of_username) }
        step.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = true
        step.findViewById<View>(R.id.continueButton).performClick()
        TestKit.until({ "home" }) { shadowOf(activity).peekNextStartedActivity() != null }

        val user = TestKit.call("GET", "user-api/user", token = PrefUtils.getToken()).getAsJsonObject("data")
        assertEquals("rina_01", user.get("userName").asString)
    }

    /** Picks 5 March 2001 on the birthday step and goes on: the username step's view. */
    private fun birthdayThenUsernameStep(activity: CompleteProfileActivity): View {
        activity.findViewById<View>(R.id.pickerButton).performClick()
        // These steps let the picker's dialog fragment be added before it is looked up.
        repeat(3) { Phone.step() }
        @Suppress("UNCHECKED_CAST")
        val picker = TestKit.find(activity.supportFragmentManager, MaterialDatePicker::class.java) as MaterialDatePicker<Long>
        // The date is set through the picker's private "dateSelector" field instead of the
        // calendar UI, so a renamed field breaks this helper. Month 2 here is March.
        ReflectionHelpers.getField<DateSelector<Long>>(picker, "dateSelector").select(GregorianCalendar(2001, 2, 5).timeInMillis)
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        // This is the birthday step's continue button, found from the activity because that step
        // has no fragment reference here.
        activity.findViewById<View>(R.id.continueButton).performClick()
        TestKit.until({ "the username step" }) { TestKit.find(activity.supportFragmentManager, UsernameFragment::class.java)?.view != null }
        // The !! cannot fail here, because the wait above passed only once the fragment and its
        // view existed.
        return TestKit.find(activity.supportFragmentManager, UsernameFragment::class.java)!!.requireView()
    }
}
