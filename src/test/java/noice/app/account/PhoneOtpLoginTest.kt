/*
 * Tests phone login through MobileLoginActivity: entering a number, reaching the code screen,
 * failing with a wrong code and passing with the right one. Before each test, System.out is split
 * so that every byte is printed and also copied into serverLog. lastOtp takes the code from that
 * log, and After puts the real output back. The country chooser test filters the list and checks
 * the flag images, and the last test asks the view model directly about its attempt limit.
 */
package noice.app.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.activity.MobileLoginActivity
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import noice.app.views.otp.NoiceOtpView
import org.robolectric.Shadows.shadowOf
import unnamed.CountryEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The number screen (its country picked from the searchable chooser) leads to the code screen, which gets an OTP; the OTP logs the user in (a wrong code does not). */
@RunWith(RobolectricTestRunner::class)
class PhoneOtpLoginTest : BackendTest() {
    /**
     * The buffer is written by whichever thread prints and read by the test thread, so both sides
     * lock on it.
     */
    private val serverLog = ByteArrayOutputStream()
    private val realOut = System.out

    /** The stand-in "sends" an OTP by printing it: the server's output is read as the phone would read the SMS. */
    @Before
    fun readServerLog() = System.setOut(PrintStream(object : OutputStream() {
        // Every byte also goes to the real output, so test logs still appear. Autoflush is on for
        // the PrintStream.
        override fun write(b: Int) { realOut.write(b); synchronized(serverLog) { serverLog.write(b) } }
    }, true))

    /**
     * This runs even when a test fails, so later tests never inherit the split output.
     */
    @After
    fun restoreOut() = System.setOut(realOut)

    /** The last OTP the stand-in sent for this phone ("62812..."). */
    private fun lastOtp(phone: String): String? =
        Regex("OTP via \\w+ for \\+$phone: (\\d{4})").findAll(synchronized(serverLog) { serverLog.toString() }).lastOrNull()?.groupValues?.get(1)

    @Test
    fun numberScreenLeadsToTheCodeScreenWhoseCodeLogsInAndWrongCodeIsRefused() {
        val activity = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        val nav = activity.navController!!
        TestKit.until({ "a country loaded" }) { activity.viewModel.selectedCountry.value != null }

        val number = activity.findViewById<CountryEditText>(R.id.countryEditText)
        (number.getChildAt(1) as EditText).setText("81234567890")
        activity.findViewById<View>(R.id.continueButton).performClick()
        TestKit.until({ "the code screen" }) { nav.currentDestination?.id == R.id.navigationOtpFragment }
        // This is the loaded country code 62, shown as "+62" in the chooser test, followed by the
        // typed number.
        TestKit.until({ "a code sent" }) { lastOtp("6281234567890") != null }
        val code = lastOtp("6281234567890")!!
        val otp = activity.findViewById<NoiceOtpView>(R.id.otpInput)
        val verify = activity.findViewById<View>(R.id.verifyButton)

        // Any code other than the real one will do. "0001" is used only when the real code is
        // "0000".
        otp.setOtp(if (code == "0000") "0001" else "0000")
        verify.performClick()
        repeat(30) { Phone.step() }
        // This is captured after stepping, before the right code is entered, so a wrong code that
        // logged in or moved on is caught.
        val refused = !PrefUtils.isLoggedIn && shadowOf(activity).peekNextStartedActivity() == null
        otp.setOtp(code)
        verify.performClick()
        TestKit.until({ "the right code to move on" }) { shadowOf(activity).peekNextStartedActivity() != null }

        assertTrue("wrong code was taken", refused)
        assertEquals(CompleteProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(200, TestKit.status("GET", "user-api/user", token = PrefUtils.getToken()))
        // The app moves to the next activity without navigating away from the code screen.
        assertEquals(R.id.navigationOtpFragment, nav.currentDestination?.id)
    }

    @Test
    fun countryChooserSearchFiltersAndFlagsShowAsImages() {
        val activity = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        TestKit.until({ "a country loaded" }) { activity.viewModel.selectedCountry.value != null }
        val number = activity.findViewById<CountryEditText>(R.id.countryEditText)
        val numberTexts = TestKit.texts(number)
        number.getChildAt(0).performClick()
        TestKit.until({ "the country chooser" }) { activity.findViewById<View>(R.id.countryList) != null }
        val list = activity.findViewById<RecyclerView>(R.id.countryList)

        activity.findViewById<EditText>(R.id.searchInput).setText("mal")

        // The row count is in the description, so a timeout shows how far filtering got.
        TestKit.until({ "the list filtered (${list.adapter?.itemCount} rows)" }) { list.adapter?.itemCount == 1 }
        repeat(3) { Phone.step() }
        assertEquals(listOf("Malaysia", "+60"), TestKit.texts(list))
        assertEquals(listOf("+62"), numberTexts)
        val flag = list.getChildAt(0).findViewById<ViewGroup>(R.id.countryContainer).getChildAt(0)
        // The flag must be an ImageView with a drawable both in the chooser row and in the number
        // field's picker.
        assertTrue((flag as? ImageView)?.drawable != null && ((number.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView).drawable != null)
    }

    @Test
    fun fourthAttemptWithinADayIsRefused() {
        val vm = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get().viewModel

        // Three recorded attempts are enough for isLoginAllowed to refuse the next one.
        repeat(3) { vm.recordLoginAttempt() }

        assertFalse(vm.isLoginAllowed())
    }
}
