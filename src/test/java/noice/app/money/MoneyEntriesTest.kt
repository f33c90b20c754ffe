/*
 * Checks three money entry points as reached from the app's own screens: the profile's wallet bar,
 * the player's action button and a locked VIP live room. Each test opens home through TestKit,
 * logging in and sometimes topping up first. It then waits with TestKit.until for expected texts,
 * composed or plain. Navigation is checked on the activity's shadow, reading the started intent
 * right after the click and steps that start it.
 */
package noice.app.money

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.details.RoomDetailsFragment
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.CoinHistoryFragment
import unnamed.PurchaseLiveRoomDialog
import unnamed.VipSubscriptionPackageNoiceFragment

/**
 * The money screens as the app reaches them: the profile's wallet bar (66, 67) and its in-app subscriptions page (68-70,
 * the in-app browser), the player's action button (68), a VIP room's lock (81).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoneyEntriesTest : BackendTest() {
    @Test
    fun profileWalletBarOpensTopUpAndHistory() {
        // The block logs in and tops up; the checks below expect the balance this leaves to read
        // 120.
        val home = TestKit.openHome { TestKit.login(); TestKit.topUp() }
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_profile
        // Looked up again on each call, since the profile fragment and its view only appear once
        // the tab switch has taken effect.
        val profile = { TestKit.find(home.supportFragmentManager, ProfileSelfFragment::class.java)?.view }
        // Reading composed texts can throw before the Compose content is attached; runCatching
        // turns that into an empty list, so the wait keeps polling instead of failing.
        val shown = { profile()?.let { runCatching { TestKit.composeTexts(it) }.getOrNull() }.orEmpty() }
        // The coin label followed by the balance; this exact text is also the tap target that
        // opens the history below.
        val coins = "${TestKit.app.getString(R.string.profile_self_coins)} 120"
        TestKit.until(shown) { coins in shown() }

        TestKit.composeClick(profile()!!, TestKit.app.getString(R.string.profile_self_top_up))
        repeat(5) { Phone.step() }
        val topUp = Phone.launch(shadowOf(home).nextStartedActivity).get()
        assertTrue(topUp is CoinTopUpActivity)
        // Steps the top-up screen until both the package label and the reloaded balance have
        // appeared.
        val packages = TestKit.stepUntil(topUp) { "120 coins" in it && "120" in it }
        assertTrue(packages.toString(), "120 coins" in packages)
        assertEquals("120", topUp.findViewById<TextView>(R.id.balanceText).text.toString()) // the balance, loaded again

        // Tapping the balance text opens the coin history, where the earlier top-up shows as +120.
        TestKit.composeClick(profile()!!, coins)
        val history = TestKit.pageTexts(home, CoinHistoryFragment::class.java) { "+120" in it }
        assertTrue(history.toString(), "+120" in history)

        TestKit.composeClick(profile()!!, TestKit.app.getString(R.string.profile_self_in_app_subscriptions))
        repeat(5) { Phone.step() }
        // The in-app subscriptions entry starts the browser with the wallet page as its URL extra,
        // the page ManageSubscriptionScreensTest loads.
        assertEquals(TestKit.app.getString(R.string.api_base_url) + "web/wallet", shadowOf(home).nextStartedActivity.getStringExtra("URL"))
    }

    @Test
    fun playerActionButtonOpensTheVipPackages() {
        // Only a login here, with no top-up, so the purchase button below cannot buy.
        val home = TestKit.openHome { TestKit.login() }
        home.findViewById<View>(R.id.actionButton).performClick()
        // The sheet is found by a tag equal to its class's simple name.
        val sheet = { home.supportFragmentManager.findFragmentByTag(VipSubscriptionPackageNoiceFragment::class.java.simpleName) }
        val shown = { sheet()?.view?.let { TestKit.texts(it) }.orEmpty() }
        // Waiting for all four texts ensures the package rows exist before rows 0 and 1 are
        // touched.
        TestKit.until(shown) { listOf("Premium 30 days", "100 Coins", "Premium 1 year", "All premium episodes").all { it in shown() } }

        // A price tap selects its row; without the coins the purchase button opens the top-up instead.
        val prices = sheet()!!.requireView().findViewById<RecyclerView>(R.id.packageList)
        prices.getChildAt(1).performClick()
        // The wait checks both that row 1 took the selection and that row 0 gave it up.
        TestKit.until { !prices.getChildAt(0).isSelected && prices.getChildAt(1).isSelected }
        sheet()!!.requireView().findViewById<View>(R.id.upgradeButton).performClick()
        // Read with no steps after the click, so the top-up start must already have happened
        // within the click.
        assertEquals(CoinTopUpActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun lockedVipRoomOffersItsTicket() {
        val home = TestKit.openHome { TestKit.login() }
        // Opens the VIP room's detail page directly by its id, with no second argument.
        LiveTrigger.openLiveDetailPage("room-vip", null)
        val details = { TestKit.find(home.supportFragmentManager, RoomDetailsFragment::class.java)?.view }
        TestKit.until({ details()?.let { TestKit.composeTexts(it) } }) { details()?.let { "Buka Live VIP" in TestKit.composeTexts(it) } == true }

        // Tapping the lock's button text must add the purchase dialog to home's fragment manager.
        TestKit.composeClick(details()!!, "Buka Live VIP")
        val dialog = { TestKit.find(home.supportFragmentManager, PurchaseLiveRoomDialog::class.java) as PurchaseLiveRoomDialog? }
        // The dialog counts as shown once its view exists; isAdded then confirms it is still
        // attached.
        TestKit.until({ dialog() }) { dialog()?.view != null }
        assertEquals(true, dialog()!!.isAdded)
    }
}
