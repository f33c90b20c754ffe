/*
 * Checks logging out from ProfileSettingsFragment, hosted in a plain FragmentActivity with the
 * current user. The helper rows flattens the view tree into its TextViews, so the log-out row is
 * found by its text. The first test checks the restart into SplashActivity, the server's rejection
 * of the old token and the local session flags. The second test removes the fragment straight
 * after the click and still expects the restart and guest state.
 */
package noice.app.account

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.SplashActivity
import noice.app.modules.profile.fragment.ProfileSettingsFragment
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings page's log-out row ends the session on the server, leaves the app a guest and restarts it. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest : BackendTest() {

    @Test
    fun logoutRowEndsServerSessionAndRestartsAsGuest() {
        // The token is kept so that, after logout, it can be shown to be rejected by the server.
        val token = TestKit.login("leaving-account")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow makes the fragment's views exist before rows walks the tree.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileSettingsFragment.newInstance(PrefUtils.getUser())).commitNow()
        val logOut = host.getString(R.string.settings_logout)

        rows(host.window.decorView).first { it.text.toString() == logOut }.performClick()
        TestKit.until({ "the app restarted" }) { shadowOf(host).peekNextStartedActivity() != null }

        assertEquals(SplashActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        // 401 means the server no longer knows this token, not merely that access was refused.
        assertEquals(401, TestKit.status("GET", "user-api/user", token = token))
        assertFalse(PrefUtils.isLoggedIn)
        assertTrue(PrefUtils.isGuest)
        assertFalse(PrefUtils.hasRefreshToken)
    }

    /** The user leaves the settings page before the server has answered: the app still logs out and restarts as a guest. */
    @Test
    fun leavingSettingsBeforeTheServerAnswersStillLogsOut() {
        TestKit.login("leaving-account")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val settings = ProfileSettingsFragment.newInstance(PrefUtils.getUser())
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()

        rows(host.window.decorView).first { it.text.toString() == host.getString(R.string.settings_logout) }.performClick()
        // The fragment is removed straight after the click, so the logout must finish without it.
        host.supportFragmentManager.beginTransaction().remove(settings).commitNow() // the user leaves at once
        TestKit.until({ "the app restarted" }) { shadowOf(host).peekNextStartedActivity() != null }

        assertEquals(SplashActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        assertFalse(PrefUtils.isLoggedIn)
        assertTrue(PrefUtils.isGuest)
    }

    /**
     * This walks the tree depth-first and returns every TextView, including subclasses such as
     * Button. A TextView is matched before ViewGroup, so its own children are not searched.
     */
    private fun rows(view: android.view.View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
