package noice.app.start

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.radio.model.Radio
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.AudioSeriesFragment2
import unnamed.BannerAdapter
import unnamed.ForYouFragment
import unnamed.HomeTabsFragment
import unnamed.NotificationCenterFragment

/** With a guest session, home opens with its bottom navigation and its root tabs, filled from the backend. */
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
        // For You (the home tabs' first page) leads with the home banners; the player holds the live radio list
        val forYou = TestKit.find(home.supportFragmentManager, ForYouFragment::class.java)!!
        assertTrue(TestKit.views(forYou.requireView()).any { (it as? RecyclerView)?.adapter is BannerAdapter })
        assertEquals(listOf("cat-radio"), home.playlist.map { (it as Radio).id })
        // the player's artwork pager leaves its swipes to itself (its RecyclerView does no nested scrolling)
        assertFalse(home.getRecyclerViewFromPager(home.bottomSheetBinding.playerViewPager)!!.isNestedScrollingEnabled)
        home.selectHomeTab(HomeTabsFragment.HomeTab.TAB_AUDIO_SERIES)
        val series = TestKit.pageTexts(home, AudioSeriesFragment2::class.java) { "Misteri Kampus" in it }
        assertTrue(series.toString(), "Misteri Kampus" in series)

        // The player closed again: its sheet neither paints over the pages nor takes their touches
        val sheet = BottomSheetBehavior.from(home.bottomSheetBinding.bottomSheetPlayer)
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        TestKit.until({ "the sheet expanded" }) { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED
        TestKit.until({ "the sheet closed" }) { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertNull(home.bottomSheetBinding.root.background)
        TestKit.tap(home.findViewById(R.id.navigation_collection))
        assertEquals(R.id.navigation_collection, home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    /** Each tab's root holds the pages opened on it (here the notification centre), and back closes them. */
    @Test
    fun everyTabOpensPagesOverItsRootAndBackClosesThem() {
        val home = TestKit.openHome { TestKit.login("google-token-alice"); TestKit.storeLiveTabConfig() }
        val nav = home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        for (tab in listOf(R.id.navigation_home, R.id.navigation_search, R.id.navigation_collection, R.id.navigation_profile)) {
            nav.selectedItemId = tab
            repeat(10) { Phone.step() }
            val root = home.getCurrentFragment()!!
            EventBus.getDefault().post(OpenIndexEvent("OPEN_NOTIFICATION_CENTER"))
            repeat(10) { Phone.step() }
            assertTrue("$root", TestKit.find(root.childFragmentManager, NotificationCenterFragment::class.java) != null)

            home.onBackPressed()
            repeat(10) { Phone.step() }
            assertEquals(tab, nav.selectedItemId)
            assertNull("$root", TestKit.find(root.childFragmentManager, NotificationCenterFragment::class.java))
            // the live tab keeps its icon (the config's unselected one) while another tab is chosen
            assertNotNull(nav.menu.findItem(R.id.navigation_live).icon)
        }
    }

    /** Leaving home for another tab and coming back, home holds its five pages again (not five more beside them). */
    @Test
    fun homeKeepsItsFivePagesAfterLeavingAndComingBack() {
        val home = TestKit.openHome()
        val nav = home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        for (tab in listOf(R.id.navigation_search, R.id.navigation_collection, R.id.navigation_profile, R.id.navigation_home)) {
            nav.selectedItemId = tab
            repeat(20) { Phone.step() }
        }
        val tabs = TestKit.find(home.supportFragmentManager, HomeTabsFragment::class.java)!!
        assertEquals(5, tabs.childFragmentManager.fragments.size)
    }
}
