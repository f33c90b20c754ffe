package noice.app.account

import noice.app.modules.onboarding.activity.MobileLoginActivity
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.MobileLoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 14: the phone number gets an OTP, and the OTP logs the user in (a wrong code does not). */
@RunWith(RobolectricTestRunner::class)
class PhoneOtpLoginTest : AccountTestSupport() {

    private fun requestOtp(vm: noice.app.modules.onboarding.viewmodel.MobileLoginViewModel): String {
        val otp = await(vm.mobileLogin("otp", MobileLoginRequest(listOf("sms"), "62", "81234567890", null)))
        assertEquals(ResourceStatus.SUCCESS, otp?.status)
        return otp!!.data!!.data!!.id
    }

    @Test
    fun otpSentToThePhoneLogsInAndWrongCodeIsRefused() {
        val vm = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get().viewModel

        val wrongId = requestOtp(vm)
        val wrongCode = if (lastOtp("6281234567890") == "000000") "000001" else "000000"
        val refused = await(vm.login(LoginRequest("otp", wrongCode, wrongId, null)))
        val otpId = requestOtp(vm)
        val login = await(vm.login(LoginRequest("otp", lastOtp("6281234567890"), otpId, null)))

        assertEquals(ResourceStatus.ERROR, refused?.status)
        assertEquals(ResourceStatus.SUCCESS, login?.status)
        val tokens = login!!.data!!
        assertNotNull(tokens.refreshToken)
        assertTrue(tokens.newUser == true)
        assertEquals(200, me(tokens.accessToken).first)
    }

    @Test
    fun fourthAttemptWithinADayIsRefused() {
        val vm = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get().viewModel

        repeat(3) { vm.recordLoginAttempt() }

        assertFalse(vm.isLoginAllowed())
    }
}
