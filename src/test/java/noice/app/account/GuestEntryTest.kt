package noice.app.account

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.onboarding.activity.LoginActivity
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** A first request from the login screen without any session enters the app as a guest. */
@RunWith(RobolectricTestRunner::class)
class GuestEntryTest : BackendTest() {

    @Test
    fun firstRequestWithoutSessionGetsGuestTokenAndGoesThrough() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        val result = TestKit.await(activity.profileViewModel.loadByKey("genre", null))

        assertEquals(ResourceStatus.SUCCESS, result?.status)
        val token = PrefUtils.getToken()
        assertEquals(403, TestKit.status("GET", "user-api/user", token = token)) // a valid token of no user: 401 would mean unknown

        assertTrue(PrefUtils.isGuest)
        assertFalse(PrefUtils.isLoggedIn)
    }
}
