/*
 * Drives subscription management across three activities under Robolectric against the backend.
 * First a subscription is bought with coins. Then the wallet web page is fetched over HTTP with
 * the headers the in-app browser sent, and its active-subscription payload is handed to the page's
 * JavaScript bridge. Each next screen's intent is read from the shadow of the activity that
 * started it and launched with Phone, whose steps let posted work run. The last check ties the
 * subscription parcelled into the cancel intent back to the id in the page's payload.
 */
package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import android.app.Activity
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.subscription.activity.PackageDetailActivity
import noice.app.modules.subscription.activity.SubscriptionCancelActivity
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.JsBridge
import unnamed.ResourceStatus

/**
 * Through the screens: the wallet page's running subscription opens the package detail, whose unsubscribe
 * button opens the cancel screen with that subscription.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManageSubscriptionScreensTest : BackendTest() {
    @Test
    fun runningSubscriptionLeadsFromTheBrowserToTheCancelScreen() {
        TestKit.login()
        val vip = TestKit.viewModel(VipSubscriptionViewModel::class.java)
        // Loads the packages and hands them to the view model, the same preparation
        // loadedVipViewModel does before buying; the !! fails the test when the state call returns
        // no data.
        vip.setPackages(TestKit.await(vip.loadSubscriptionState(mapOf("entityType" to "subscription"))).data!!.data)
        // The top-up comes before the purchase because with no coins the purchase is refused with
        // a 400, as VipSubscriptionTest checks.
        TestKit.topUp()
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(vip.purchase())!!.status)

        val url = TestKit.app.getString(R.string.api_base_url) + "web/wallet"
        // A bare activity serves only as the caller, so the browser's start intent can be read
        // back from its shadow.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        InAppBrowserActivity.start(caller, url, "Wallet")
        val browser = Phone.launch(shadowOf(caller).nextStartedActivity).get()
        val web = shadowOf(browser.findViewById<WebView>(R.id.webView))
        // The shadow WebView only records the load, so the test opens the recorded URL itself,
        // copying the recorded extra headers, to get the page's HTML.
        val c = URL(web.lastLoadedUrl).openConnection() as HttpURLConnection
        web.lastAdditionalHttpHeaders.forEach { (k, v) -> c.setRequestProperty(k, v) }
        // Takes the payload attribute of the element marked activeSubscriptionClick and undoes its
        // escaping, e.g. {&quot;id&quot;:...} becomes {"id":...}. The !! fails the test if the
        // page has no such element.
        val payload = Regex("data-event=\"activeSubscriptionClick\" data-payload=\"([^\"]*)\"")
            .find(c.inputStream.bufferedReader().readText())!!.groupValues[1].replace("&quot;", "\"").replace("&amp;", "&")
        (web.getJavascriptInterface("JSBridge") as JsBridge).postMessage("activeSubscriptionClick", payload)
        // The bridge's message is handled through posted work, so five steps let the browser start
        // the detail screen.
        repeat(5) { Phone.step() }

        // The detail screen is started for a result, so it is read with
        // nextStartedActivityForResult rather than nextStartedActivity.
        val detailIntent = shadowOf(browser).nextStartedActivityForResult!!.intent
        assertEquals(PackageDetailActivity::class.java.name, detailIntent.component?.className)
        val detail = Phone.launch(detailIntent).get()
        repeat(10) { Phone.step() }
        // The unsubscribe button is a composed element, found and clicked by its string, after ten
        // steps have let the screen load and compose.
        TestKit.composeClick(detail.window.decorView, TestKit.app.getString(R.string.unsubscribe))
        repeat(5) { Phone.step() }

        val cancelIntent = shadowOf(detail).nextStartedActivityForResult!!.intent
        assertEquals(SubscriptionCancelActivity::class.java.name, cancelIntent.component?.className)
        // The typed getParcelableExtra overload returns null if the extra is missing, which would
        // fail the comparison below.
        val sub = cancelIntent.getParcelableExtra("USER_SUBSCRIPTION", UserSubscription::class.java)
        // The first "id" value in the JSON payload must be the id of the subscription the cancel
        // screen received, e.g. a payload {"id":"sub-1",...} must give sub.id "sub-1".
        assertEquals(Regex("\"id\":\"([^\"]+)\"").find(payload)!!.groupValues[1], sub?.id)
    }
}
