/*
 * Exercises the home feed through HomeFragmentNewViewModel and one dashboard repository. It covers
 * segments and banners fetched online, the same segments served from the local cache with the
 * network off, and the analytics events that opening home reports. The cache test depends on
 * order: a first load writes the row for "new_home_segments", the test waits for that row, and
 * only then cuts the network.
 */
package noice.app.home

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import com.moengage.core.analytics.MoEAnalyticsHelper
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import noice.app.utils.CacheUtils
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ResourceStatus

/** The home feed's segments and banners, through the view models the home screens use. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest : BackendTest() {
    /**
     * A new repository for each test, since JUnit creates a fresh instance per test method.
     */
    private val repository = TestKit.dashboardRepository()

    @Test
    fun homeSegmentsArriveWithTheirContentAndBannersByTarget() {
        val query = hashMapOf("page" to "home", "offset" to "1", "limit" to "10")

        val segments = TestKit.await(HomeFragmentNewViewModel(repository).loadHomeContent(query, "new_home_segments", false))
        val banners = TestKit.await(repository.getHomeBanner("home", "home_banner"))

        assertEquals(segments.message, ResourceStatus.SUCCESS, segments.status)
        val list: List<HomeSegment> = (segments.data as BaseModel<List<HomeSegment>>).data!!
        assertTrue(list.map { it.title }.toString(), list.any { it.title == "Popular podcasts" && !it.content.isNullOrEmpty() })
        assertEquals(banners.message, ResourceStatus.SUCCESS, banners.status)
        val bannerList: List<HomeBanner> = (banners.data as BaseModel<List<HomeBanner>>).data!!
        // banner-1 has to point at the catalogue cat-kisah.
        assertTrue(bannerList.any { it.id == "banner-1" && it.entityValue == "cat-kisah" })
        // banner-3 must be left out, so the banners returned are a filtered set, not every banner.
        assertTrue(bannerList.none { it.id == "banner-3" })
    }

    @Test
    fun withoutNetworkTheHomeFeedComesFromTheCache() {
        // The player screen enables cache writes at start when the data partition has room (checkFreeMemory); under
        // Robolectric that check left them off, so the test stands for a device with room.
        CacheUtils.setCacheReady(true)
        val viewModel = HomeFragmentNewViewModel(repository)
        val query = hashMapOf("page" to "home", "offset" to "1", "limit" to "10")
        // Passing true takes the pull-to-refresh path, so this first load comes from the network
        // rather than the cache. Its result is what gets cached.
        TestKit.await(viewModel.loadHomeContent(query, "new_home_segments", true))
        // Polled rather than read once, because the row may be written after await returns.
        // Cutting the network before the row exists would leave nothing to fall back on.
        TestKit.until { runBlocking { CacheUtils.database.localCacheDao().getCachedData("new_home_segments") } != null }
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // Both the default network and the active network info are cleared, so either kind of
        // connectivity check sees the device offline.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)

        val offline = TestKit.await(viewModel.loadHomeContent(query, "new_home_segments", false)) // not a pull-to-refresh, which skips the cache

        assertEquals(offline.message, ResourceStatus.SUCCESS, offline.status)
        // wasCacheAvailable being true shows that this SUCCESS came from the cached row.
        assertEquals(true, offline.wasCacheAvailable)
        assertTrue((offline.data as BaseModel<List<HomeSegment>>).data!!.any { it.title == "Popular podcasts" })
    }

    /** Opening home reports the segments on screen as "segment viewed", and not as "entity viewed" as well. */
    @Test
    fun openingHomeReportsTheSegmentsOnScreenAsSegmentViewsOnly() {
        // The baseline count means only events tracked after this point are compared. tracked
        // keeps each later event's name.
        val before = MoEAnalyticsHelper.trackedEvents.size
        val tracked = { MoEAnalyticsHelper.trackedEvents.drop(before).map { it.first } }
        TestKit.openHome()
        TestKit.until(tracked) { "segment viewed" in tracked() }
        // The extra steps give a late "entity viewed" a chance to be tracked before the negative
        // check below.
        repeat(5) { Phone.step() }

        assertFalse(tracked().toString(), "entity viewed" in tracked())
    }
}
