package noice.app.start

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.stub.backend.BackendServer
import noice.app.utils.PrefUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.HomeTabsFragment

/** Job 22: with a guest session, home opens with its bottom navigation and its root tabs, filled from the backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeStartTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer.start(8089)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun homeOpensWithItsTabsAndTheFeed() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        Phone.runUntilNextScreen(Phone.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get())
        PrefUtils.setLoginType("GUEST_LOGIN")

        val home = Phone.launch(Intent(app, HomeActivity::class.java)).get() as HomeActivity
        repeat(50) { Phone.step() }

        val shown = texts(home.window.decorView)
        assertTrue(home.supportFragmentManager.fragments.any { it is HomeTabsFragment })
        assertTrue(shown.toString(), shown.containsAll(listOf("Beranda", "Cari", "Koleksi", "Profil", "Podcast", "Radio")))
        assertTrue(shown.toString(), "Popular podcasts" in shown)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
