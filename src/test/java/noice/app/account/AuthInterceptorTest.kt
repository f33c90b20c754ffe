package noice.app.account

import kotlinx.coroutines.runBlocking
import noice.app.BackendTest
import noice.app.BaseApplication
import noice.app.TestKit
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An ended session is renewed with the refresh token and the call replayed; a refused refresh logs out. */
@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest : BackendTest() {

    private fun callAsApp() = runBlocking {
        BaseApplication.getServiceLocator().userApi().getUserDetails(PrefUtils.getToken(), HashMap<String, String?>())
    }

    @Test
    fun endedSessionIsRefreshedTwiceAndCallReplayed() {
        val old = TestKit.login("refresh-account")
        TestKit.call("POST", "user-api/user/logout", token = old) // the server ends the session, as when the token expires

        val first = callAsApp()
        TestKit.call("POST", "user-api/user/logout", token = PrefUtils.getToken())
        val second = callAsApp()

        assertTrue(first.isSuccessful)
        assertTrue(second.isSuccessful)
        assertNotEquals(old, PrefUtils.getToken())
        assertTrue(PrefUtils.isLoggedIn)
    }

    @Test
    fun refusedRefreshForcesLogout() {
        val token = TestKit.login("gone-account")
        TestKit.call("DELETE", "user-api/user", token = token) // the account is closed from another device

        callAsApp()

        assertFalse(PrefUtils.isLoggedIn)
        assertTrue(PrefUtils.isGuest)
        assertEquals(false, PrefUtils.hasRefreshToken)
    }
}
