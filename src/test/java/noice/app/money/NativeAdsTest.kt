package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import android.content.Intent
import android.view.View
import unnamed.AdBannerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.fragment.ChannelPodcastFragment
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import unnamed.ResourceStatus

/**
 * The native ad config comes with the app's CDN config and the page's banner slot from the ads API; a podcast
 * (catalog) page asks for both ads only for a user who is not subscribed. Ad services are a stand-in that fills
 * nothing, so the page's banner frame is hidden again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeAdsTest : BackendTest() {
    @Test
    fun catalogPageAsksForANativeAdOnlyWithoutASubscription() {
        TestKit.login()
        val home = Phone.launch(Intent(TestKit.app, HomeActivity::class.java)).get() as HomeActivity
        repeat(300) { if (PrefUtils.appCDNConfig?.nativeAdsConfig == null) Phone.step() }
        assertEquals("/0/local-stand-in/native", PrefUtils.appCDNConfig?.nativeAdsConfig?.nativeAdUnitId)

        val free = adRequestsOnOpeningACatalog(home)
        // No fill: the page's banner frame gives its room back (AdBannerView's failure path).
        val banner = TestKit.views(TestKit.find(home.supportFragmentManager, ChannelPodcastFragment::class.java)!!.requireView()).single { it is AdBannerView }
        assertEquals(View.GONE, (banner.parent as View).visibility)

        val vip = TestKit.viewModel(VipSubscriptionViewModel::class.java)
        vip.setPackages(TestKit.await(vip.loadSubscriptionState(mapOf("entityType" to "subscription"))).data!!.data)
        TestKit.topUp()
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(vip.purchase())!!.status)
        TestKit.login() // reads the user back, now subscribed
        val subscribed = adRequestsOnOpeningACatalog(home)

        assertEquals(listOf("banner", "native"), free)
        assertEquals(emptyList<String>(), subscribed)
        assertTrue(!home.isFinishing)
    }

    /** Opens a podcast's page as the app's links do and lists the kinds of ad the page requests. */
    private fun adRequestsOnOpeningACatalog(home: HomeActivity): List<String> {
        ShadowLog.clear()
        EventBus.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-techtalk"))
        repeat(100) { Phone.step() }
        val shown = all(home.supportFragmentManager)
        assertTrue(shown.toString(), shown.any { it is ChannelPodcastFragment })
        return ShadowLog.getLogsForTag("Ads").mapNotNull { Regex("/0/local-stand-in/(\\w+)").find(it.msg)?.groupValues?.get(1) }.sorted()
    }

    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
}
