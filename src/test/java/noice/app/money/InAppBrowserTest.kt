package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.TestKit.body
import noice.app.modules.live.model.campaign.Campaign
import noice.app.modules.live.stream.core.repository.CampaignRepository
import unnamed.LiveRoomAnalytics
import android.app.Activity
import android.content.Intent
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import noice.app.modules.browser.viewmodel.AppBrowserViewModel
import noice.app.utils.PrefUtils
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.CoinTransactionSheet
import unnamed.JsBridge

/**
 * The in-app browser opens a page of the backend (the app's api_base_url setting) with the session's
 * headers, and what the page sends through its JSBridge reaches the screen's handlers. Robolectric's WebView runs
 * no JavaScript, so the test plays the page's part: it reads the served page as the WebView would and makes the
 * page's own bridge calls (a top-up and a transaction's ledgerId).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InAppBrowserTest : BackendTest() {
    @Test
    fun walletPageOpensAndItsBridgeEventsReachTheScreen() {
        TestKit.login()
        TestKit.topUp()
        val url = TestKit.app.getString(R.string.api_base_url) + "web/wallet"
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get() // the screen whose link opens it
        InAppBrowserActivity.start(caller, url, "Wallet")
        val browser = Phone.launch(shadowOf(caller).nextStartedActivity).get() as InAppBrowserActivity
        val web = shadowOf(browser.findViewById<WebView>(R.id.webView))

        assertEquals(url, web.lastLoadedUrl)
        val page = fetch(url, web.lastAdditionalHttpHeaders)
        val calls = Regex("data-event=\"([^\"]*)\" data-payload=\"([^\"]*)\"").findAll(page)
            .map { it.groupValues[1] to it.groupValues[2].replace("&quot;", "\"").replace("&amp;", "&") }.toList()
        val bridge = web.getJavascriptInterface("JSBridge") as JsBridge

        val topUp = calls.first { it.first == "topUp" }
        bridge.postMessage(topUp.first, topUp.second)
        repeat(5) { Phone.step() }
        val started = shadowOf(browser).nextStartedActivityForResult
        assertEquals(CoinTopUpActivity::class.java.name, started?.intent?.component?.className)

        val ledger = calls.first { it.first == "transactionDetails" }
        bridge.postMessage(ledger.first, ledger.second)
        repeat(5) { Phone.step() }
        val sheet = browser.supportFragmentManager.findFragmentByTag(CoinTransactionSheet::class.java.simpleName) as CoinTransactionSheet?
        assertTrue(ledger.second, ledger.second.contains("\"ledgerId\":\"${sheet?.ledgerId}\""))
        assertTrue(calls.map { it.first }.containsAll(listOf("buySubscriptionIap", "fetchProductsFromStore")))
    }

    /** In the browser: the page's store subscription asks Play Billing for its sku; here that ends unpaid. */
    @Test
    fun storeSubscriptionFromThePageReachesTheStoreAndEndsUnpaid() {
        TestKit.login()
        val url = TestKit.app.getString(R.string.api_base_url) + "web/wallet"
        val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java, Intent().putExtra("URL", url)).setup().get()
        val web = shadowOf(browser.findViewById<WebView>(R.id.webView))
        val iap = Regex("data-event=\"buySubscriptionIap\" data-payload=\"([^\"]*)\"").find(fetch(url, web.lastAdditionalHttpHeaders))!!
            .groupValues[1].replace("&quot;", "\"")
        val vm = ViewModelProvider(browser)[AppBrowserViewModel::class.java]
        val loading = mutableListOf<Boolean>() // the store query's progress: started, then ended
        vm.isLoading.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) { loading += vm.isLoading.get() }
        })

        (web.getJavascriptInterface("JSBridge") as JsBridge).postMessage("buySubscriptionIap", iap)
        TestKit.until({ loading }) { loading == listOf(true, false) }

        assertEquals("premium_monthly" to "subs", vm.selectedPackage.get()?.storeProductId to vm.purchaseType)
        assertEquals(0, TestKit.call("GET", "subscription-api/user-subscription", token = PrefUtils.getToken()).getAsJsonArray("data").size())
    }

    /** A live host's gift campaign links its mission page (the campaign sheet's "Detail Misi"), which is served. */
    @Test
    fun campaignMissionPageIsServed() {
        TestKit.login()
        val campaign = TestKit.lastOf(CampaignRepository(LiveRoomAnalytics()).getCampaigns("user-rina"))!!.body<List<Campaign>>()!!.first()

        assertTrue(fetch(campaign.webUrl!!, emptyMap()).contains("Ramadan gift race"))
    }

    /** The page as the WebView asks for it: the URL with the headers the screen passed to loadUrl. */
    private fun fetch(url: String, headers: Map<String, String>): String {
        val c = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
        assertEquals(200, c.responseCode)
        return c.inputStream.bufferedReader().readText()
    }
}
