package noice.app.account

import android.view.View
import android.widget.EditText
import noice.app.R
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.activity.MobileLoginActivity
import noice.app.utils.PrefUtils
import noice.app.views.otp.NoiceOtpView
import org.robolectric.Shadows.shadowOf
import unnamed.CountryEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 14: the number screen leads to the code screen, which gets an OTP; the OTP logs the user in (a wrong code does not). */
@RunWith(RobolectricTestRunner::class)
class PhoneOtpLoginTest : AccountTestSupport() {

    @Test
    fun numberScreenLeadsToTheCodeScreenWhoseCodeLogsInAndWrongCodeIsRefused() {
        val activity = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        val nav = activity.navController!!
        assertTrue("no country loaded", runUntil { activity.viewModel.selectedCountry.value != null })

        val number = activity.findViewById<CountryEditText>(R.id.countryEditText)
        (number.getChildAt(1) as EditText).setText("81234567890")
        activity.findViewById<View>(R.id.continueButton).performClick()
        assertTrue("code screen not reached", runUntil { nav.currentDestination?.id == R.id.navigationOtpFragment })
        assertTrue("no code sent", runUntil { lastOtp("6281234567890") != null })
        val code = lastOtp("6281234567890")!!
        val otp = activity.findViewById<NoiceOtpView>(R.id.otpInput)
        val verify = activity.findViewById<View>(R.id.verifyButton)

        otp.setOtp(if (code == "0000") "0001" else "0000")
        verify.performClick()
        settle()
        val refused = !PrefUtils.isLoggedIn && shadowOf(activity).peekNextStartedActivity() == null
        otp.setOtp(code)
        verify.performClick()
        val next = runUntil { shadowOf(activity).peekNextStartedActivity() != null }

        assertTrue("wrong code was taken", refused)
        assertTrue("right code did not move on", next)
        assertEquals(CompleteProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(200, me(PrefUtils.getToken()).first)
        assertEquals(R.id.navigationOtpFragment, nav.currentDestination?.id)
    }

    @Test
    fun fourthAttemptWithinADayIsRefused() {
        val vm = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get().viewModel

        repeat(3) { vm.recordLoginAttempt() }

        assertFalse(vm.isLoginAllowed())
    }
}
