package noice.app.money

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.net.HttpURLConnection
import java.net.URL
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.subscription.activity.PackageDetailActivity
import noice.app.modules.subscription.activity.SubscriptionCancelActivity
import noice.app.start.Phone
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.JsBridge
import unnamed.ResourceStatus

/**
 * Job 69 through the screens: the wallet page's running subscription opens the package detail, whose unsubscribe
 * button opens the cancel screen with that subscription.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManageSubscriptionScreensTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = JobKit.startBackend()
        JobKit.login()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun runningSubscriptionLeadsFromTheBrowserToTheCancelScreen() {
        val vip = JobKit.viewModel(VipSubscriptionViewModel::class.java)
        vip.setPackages(JobKit.settled(vip.loadSubscriptionState(mapOf("entityType" to "subscription"))).data!!.data)
        JobKit.topUp(vip.repository)
        assertEquals(ResourceStatus.SUCCESS, JobKit.settled(vip.purchase())!!.status)

        val url = JobKit.app.getString(R.string.api_base_url) + "web/wallet"
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        InAppBrowserActivity.start(caller, url, "Wallet")
        val browser = Phone.launch(shadowOf(caller).nextStartedActivity).get()
        val web = shadowOf(browser.findViewById<WebView>(R.id.webView))
        val c = URL(web.lastLoadedUrl).openConnection() as HttpURLConnection
        web.lastAdditionalHttpHeaders.forEach { (k, v) -> c.setRequestProperty(k, v) }
        val payload = Regex("data-event=\"activeSubscriptionClick\" data-payload=\"([^\"]*)\"")
            .find(c.inputStream.bufferedReader().readText())!!.groupValues[1].replace("&quot;", "\"").replace("&amp;", "&")
        (web.getJavascriptInterface("JSBridge") as JsBridge).postMessage("activeSubscriptionClick", payload)
        repeat(5) { Phone.step() }

        val detailIntent = shadowOf(browser).nextStartedActivityForResult!!.intent
        assertEquals(PackageDetailActivity::class.java.name, detailIntent.component?.className)
        val detail = Phone.launch(detailIntent).get()
        repeat(10) { Phone.step() }
        click(detail, JobKit.app.getString(R.string.unsubscribe))
        repeat(5) { Phone.step() }

        val cancelIntent = shadowOf(detail).nextStartedActivityForResult!!.intent
        assertEquals(SubscriptionCancelActivity::class.java.name, cancelIntent.component?.className)
        val sub = cancelIntent.getParcelableExtra("USER_SUBSCRIPTION", UserSubscription::class.java)
        assertEquals(Regex("\"id\":\"([^\"]+)\"").find(payload)!!.groupValues[1], sub?.id)
    }

    /** Clicks the Compose node whose text is [text], as a tap on it would. */
    private fun click(activity: Activity, text: String) {
        val root = composeRoot(activity.window.decorView)!!
        val node = nodes(root.semanticsOwner.rootSemanticsNode).first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun composeRoot(v: View): ViewRootForTest? = when (v) {
        is ViewRootForTest -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { composeRoot(v.getChildAt(it)) }
        else -> null
    }
}
