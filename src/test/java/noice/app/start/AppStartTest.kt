package noice.app.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import noice.app.BackendTest
import noice.app.BaseApplication
import noice.app.R
import noice.app.TestKit
import noice.app.model.AppCDNConfig
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.CustomSplashActivity
import noice.app.modules.onboarding.activity.LoginActivity
import noice.app.modules.onboarding.activity.SplashActivity
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app starts from its manifest (Application and launcher activity); the splash gets a guest session
 * from the backend and routes a fresh install on to the login screen. The splash routes from its first drawn frame, so
 * the views are drawn natively.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : BackendTest() {
    @Test
    fun launcherStartsTheAppAndTheSplashRoutesAFreshInstallToLogin() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val launch = TestKit.launcher()

        val next = Phone.runUntilNextScreen(Phone.launch(launch).get())

        assertTrue(app is BaseApplication)
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertFalse(PrefUtils.getAccessToken().isNullOrEmpty())
    }

    /** On a fresh install, the login screen's guest button enters the app as a guest and opens home. */
    @Test
    fun guestButtonOnAFreshInstallOpensHome() {
        val login = Phone.runUntilNextScreen(Phone.launch(TestKit.launcher()).get())!!
        val loginScreen = Phone.launch(login).get()

        loginScreen.findViewById<android.view.View>(R.id.guestButton).performClick()
        val next = Phone.runUntilNextScreen(loginScreen, 15_000)

        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(PrefUtils.isGuest)
        assertFalse(PrefUtils.getAccessToken().isNullOrEmpty())
        val home = Phone.launch(next!!).get()
        repeat(20) { Phone.step() }
        assertFalse(home.isFinishing)
        assertTrue(loginScreen.isFinishing)
    }

    /** An animated splash whose animation can't be loaded still closes by itself, with the result the splash goes on with. */
    @Test
    fun animatedSplashWhoseAnimationCannotLoadStillCloses() {
        PrefUtils.saveCdnConfig(Gson().fromJson("""{"splash_config":{"isAnimated":true,"animationUrl":"${TestKit.BASE}no-such-splash.json"}}""", AppCDNConfig::class.java))
        val splash = Phone.launch(Intent(TestKit.app, CustomSplashActivity::class.java)).get()

        TestKit.until({ "the splash to close" }) { splash.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }
}
