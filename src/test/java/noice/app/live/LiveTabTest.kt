package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.R
import noice.app.model.appconfig.BottomNavConfigs
import noice.app.model.appconfig.BottomNavConfigsAos
import noice.app.modules.dashboard.model.Route
import noice.app.utils.PrefUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.LiveTabFragment

/**
 * Job 71 from home: with the live tab in the bottom navigation (remote config bottom_nav_config_aos), selecting it
 * opens LiveTabFragment with the live home page, which lists the rooms on air from the backend.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveTabTest : BackendTest() {
    @Test
    fun liveTabListsRoomsOnAir() {
        // Remote Config can't be fetched here: its live-tab entry is stored where HomeActivity keeps it after a fetch.
        PrefUtils.setBottomNavConfigsAos(BottomNavConfigsAos(BottomNavConfigs("Live", null, null, Route("page", "livestream_tab", null))))
        val home = TestKit.openHome()

        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_live
        val shown = TestKit.stepUntil(home) { "Late night stories, live" in it }

        assertTrue(home.supportFragmentManager.fragments.any { it is LiveTabFragment })
        assertTrue(shown.toString(), "Late night stories, live" in shown && "Rooms on air" in shown)
    }
}
