package noice.app.start

import noice.app.BackendTest
import noice.app.TestKit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.HomeTabsFragment

/** Job 22: with a guest session, home opens with its bottom navigation and its root tabs, filled from the backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeStartTest : BackendTest() {
    @Test
    fun homeOpensWithItsTabsAndTheFeed() {
        val home = TestKit.openHome()
        repeat(20) { Phone.step() }

        val shown = TestKit.texts(home.window.decorView)
        assertTrue(home.supportFragmentManager.fragments.any { it is HomeTabsFragment })
        assertTrue(shown.toString(), shown.containsAll(listOf("Beranda", "Cari", "Koleksi", "Profil", "Podcast", "Radio")))
        assertTrue(shown.toString(), "Popular podcasts" in shown)
    }
}
