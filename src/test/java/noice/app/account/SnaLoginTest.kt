package noice.app.account

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.model.AppCDNConfig
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.MobileLoginActivity
import noice.app.modules.onboarding.fragments.SnaFragment
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import unnamed.CountryEditText

/**
 * With the SNA experiment on, a number of a country that supports it goes to the SNA screen, which asks the
 * phone for its cellular network, has the operator check the number over it and logs the user in without a code.
 */
@RunWith(RobolectricTestRunner::class)
class SnaLoginTest : BackendTest() {

    @Test
    fun operatorCheckedNumberLogsInWithoutACode() {
        PrefUtils.saveCdnConfig(Gson().fromJson("""{"amplitude_experiments":{"login-on-sna-journey":{"variant":"on"}}}""", AppCDNConfig::class.java))
        val activity = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        TestKit.until({ "a country loaded" }) { activity.viewModel.selectedCountry.value != null }
        (activity.findViewById<CountryEditText>(R.id.countryEditText).getChildAt(1) as EditText).setText("81200000001")

        activity.findViewById<View>(R.id.continueButton).performClick()
        val cellular = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The SNA screen's request (a started app may have registered network callbacks of its own).
        val request = { cellular.networkCallbacks.filter { it.javaClass.enclosingClass == SnaFragment::class.java } }
        TestKit.until({ "the SNA screen to ask for the cellular network" }) { request().isNotEmpty() }
        val network = ShadowNetwork.newInstance(1)
        request().single().onAvailable(network) // the phone brings up mobile data
        TestKit.until({ "the next screen (on ${activity.navController?.currentDestination?.label})" }) { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(R.id.navigationSna, activity.navController!!.currentDestination?.id)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("user-alice", PrefUtils.getUser()?.id) // the seeded owner of +6281200000001
        assertTrue(PrefUtils.isLoggedIn)
        assertFalse(PrefUtils.isGuest)
        assertEquals(200, TestKit.status("GET", "user-api/user", token = PrefUtils.getToken()))
        assertTrue(shadowOf(network).boundSocketCount() > 0) // the operator check went over mobile data
    }
}
