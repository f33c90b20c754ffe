/*
 * Drives the login screen, and the login sheet over home, through Robolectric shadows. It hands
 * each one the result a provider's sign-in would give, then checks where the app navigates and
 * what PrefUtils and the backend hold afterwards. loginScreen launches LoginActivity through
 * Phone, and nextScreen waits for a queued activity start and pops its class name. The Google
 * tests capture the intent started for a result and feed a crafted account back with
 * receiveResult. The Facebook tests set the SDK's current AccessToken before the click, so the
 * button either uses that session or starts the SDK's own login.
 */
package noice.app.account

import android.app.Activity
import android.content.Intent
import android.view.View
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.activity.LoginActivity
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.LoginDialogFragment

/**
 * What the Google sign-in screen or the Facebook SDK hands the login screen logs the user in at the backend;
 * a known user goes home, a new one on to completing the profile. (The providers' own sign-in can't run here.)
 */
@RunWith(RobolectricTestRunner::class)
class SocialLoginTest : BackendTest() {

    private fun loginScreen() = Phone.launch(Intent(TestKit.app, LoginActivity::class.java)).get()

    /**
     * Polls until some activity start is queued, then pops it. peekNextStartedActivity leaves the
     * queue as it is, so the following nextStartedActivity call returns that same intent; the
     * result is null only when that intent has no component.
     */
    private fun nextScreen(login: Activity): String? {
        TestKit.until({ "the next screen" }) { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity.component?.className
    }

    @Test
    fun googleAccountFromTheSignInScreenLogsInAndOpensHome() {
        val login = loginScreen()
        login.findViewById<View>(R.id.googleButton).performClick()
        // The Google button starts the sign-in screen for a result, and receiveResult needs this
        // captured intent to route the answer back to the activity.
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).clearNextStartedActivities() // the sign-in screen itself
        assertNotNull(login.packageManager.resolveActivity(signIn.intent, 0)) // declared, as Play services' manifest does
        // The account the sign-in screen returns, carrying the ID token that the app sends on (the library's own factory).
        val account = GoogleSignInAccount.zaa("g-alice", "google-token-alice", "alice@example.com", "Alice", null, null, null, 0L, "g-alice", emptySet<Scope>())

        // Routes the answer to the activity's onActivityResult as if the user chose the account
        // and the sign-in screen finished with RESULT_OK.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))

        assertEquals(HomeActivity::class.java.name, nextScreen(login))
        assertEquals("user-alice", PrefUtils.getUser()?.id)
        assertTrue(PrefUtils.isLoggedIn)
        assertFalse(PrefUtils.isGuest)
        // The saved token must also be accepted by the backend's user endpoint, not just stored
        // locally.
        assertEquals(200, TestKit.status("GET", "user-api/user", token = PrefUtils.getToken()))
    }

    @Test
    fun loginSheetOverHomeLogsInWithTheGoogleAccount() {
        val home = TestKit.openHome()
        home.showLoginDialog(source = "profile")
        // The sheet is a fragment added after the call returns, so the test waits for its view
        // before clicking the button inside it.
        TestKit.until({ "the login sheet" }) { TestKit.find(home.supportFragmentManager, LoginDialogFragment::class.java)?.view != null }
        TestKit.find(home.supportFragmentManager, LoginDialogFragment::class.java)!!.requireView().findViewById<View>(R.id.googleButton).performClick()
        // The sign-in was started from home, the sheet's host, so its result is fed back through
        // home's shadow.
        val signIn = shadowOf(home).nextStartedActivityForResult
        val account = GoogleSignInAccount.zaa("g-alice", "google-token-alice", "alice@example.com", "Alice", null, null, null, 0L, "g-alice", emptySet<Scope>())

        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))

        // The sheet leaving the fragment manager is the sign that the login has finished.
        TestKit.until({ "the sheet closed after login" }) { TestKit.find(home.supportFragmentManager, LoginDialogFragment::class.java) == null }
        assertEquals("user-alice", PrefUtils.getUser()?.id)
        assertTrue(PrefUtils.isLoggedIn)
    }

    @Test
    fun facebookSessionOfANewUserLogsInAndGoesOnToCompleteTheProfile() {
        val login = loginScreen()
        // With a current token, the Facebook button uses this session directly and no Facebook
        // screen opens; the last assertion checks that this user's onboarding is not complete on
        // the backend.
        AccessToken.setCurrentAccessToken(AccessToken("fb-token-new", "app", "fb-user-new", null, null, null, null, null, null, null))

        login.findViewById<View>(R.id.facebookButton).performClick()

        assertEquals(CompleteProfileActivity::class.java.name, nextScreen(login))
        assertEquals("facebook", PrefUtils.getLoginType())
        // Reads the profile back from the backend with the saved token, so the check covers the
        // server's state as well as the local navigation.
        assertFalse(TestKit.call("GET", "user-api/user", token = PrefUtils.getToken()).getAsJsonObject("data").get("isOnboardingComplete").asBoolean)
    }

    @Test
    fun facebookButtonWithoutASessionOpensFacebooksLogin() {
        val login = loginScreen()
        // Without a current token the button has no session to send, so it must open the SDK's
        // login activity instead.
        AccessToken.setCurrentAccessToken(null)

        login.findViewById<View>(R.id.facebookButton).performClick()

        assertEquals("com.facebook.FacebookActivity", shadowOf(login).nextStartedActivityForResult?.intent?.component?.className)
    }
}
