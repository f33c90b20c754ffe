package noice.app.account

import kotlinx.coroutines.runBlocking
import noice.app.BackendTest
import noice.app.BaseApplication
import noice.app.TestKit
import noice.app.utils.PrefUtils
import noice.app.utils.logout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 20: logging out ends the session on the server and leaves the app a guest. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest : BackendTest() {

    @Test
    fun logoutEndsServerSessionAndAppBecomesGuest() {
        val token = TestKit.login("leaving-account")

        // What the settings screen's log-out entry runs (ProfileSettingsFragment.logOut).
        runBlocking { logout(token) }
        PrefUtils.logout(context = BaseApplication.getAppContext())

        assertEquals(401, TestKit.status("GET", "user-api/user", token = token))
        assertFalse(PrefUtils.isLoggedIn)
        assertTrue(PrefUtils.isGuest)
        assertFalse(PrefUtils.hasRefreshToken)
    }
}
