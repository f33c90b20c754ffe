package noice.app.account

import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.qrlogin.QrLoginActivity
import noice.app.modules.qrlogin.QrLoginViewModel
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * On a car the QR login is the login screen; it shows a QR code and polls it; once the user approves it elsewhere, the head unit takes that
 * user's new-user benefits and saves the session.
 */
@RunWith(RobolectricTestRunner::class)
class QrLoginTest : BackendTest() {

    @Test
    fun approvedQrCodeLogsThisDeviceInAsTheApprovingUser() {
        val activity = Robolectric.buildActivity(QrLoginActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[QrLoginViewModel::class.java]
        TestKit.until({ "a QR code shown" }) { vm.state.value.qrData?.code != null }
        val approver = TestKit.token("phone-owner")
        val approverId = TestKit.userId(approver)

        val approved = TestKit.status("POST", "user-api/user/device-qr/${vm.state.value.qrData!!.code}/approve", token = approver)
        TestKit.until({ "a session saved" }) { PrefUtils.getUser()?.id != null }

        assertEquals(200, approved)
        assertEquals(approverId, PrefUtils.getUser()?.id)
        assertTrue(PrefUtils.isLoggedIn)
        assertEquals(200, TestKit.status("GET", "user-api/user", token = PrefUtils.getToken()))
        // The benefits went to the approving user: a second claim of theirs is refused.
        assertEquals(409, TestKit.status("POST", "user-api/user/add-new-user-benefits", token = approver))
    }

    /** On a car the splash opens the QR login in place of the login screen (it routes from its first drawn frame). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onACarTheSplashOpensTheQrLogin() {
        shadowOf(TestKit.app.packageManager).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true)

        val next = Phone.runUntilNextScreen(Phone.launch(TestKit.launcher()).get())

        assertEquals(QrLoginActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun codeLeftPastItsTimeStopsPollingAndLogsNobodyIn() {
        val activity = Robolectric.buildActivity(QrLoginActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[QrLoginViewModel::class.java]
        TestKit.until({ "a QR code shown" }) { vm.state.value.qrData?.code != null }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // past the one-minute limit of a code
        // That jump fired the minute's 3-second checks all at once; their answers come in before the user approves,
        // as on a phone, where each check is answered long before the next (one still open would see the approval).
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        val approver = TestKit.token("phone-owner")
        val approved = TestKit.status("POST", "user-api/user/device-qr/${vm.state.value.qrData!!.code}/approve", token = approver)
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(50) }

        assertEquals(200, approved) // the server still holds the code; the screen no longer asks for it
        assertTrue(vm.state.value.isQrTimeout)
        assertFalse(PrefUtils.isLoggedIn)
        assertNull(PrefUtils.getUser()?.id)
    }
}
