package noice.app.home

import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import noice.app.utils.CacheUtils
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus

/** Job 23: the home feed's segments and banners, through the view models the home screens use. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private lateinit var backend: BackendServer
    private lateinit var repository: DashboardApiRepository

    @Before
    fun setUp() {
        backend = BackendServer.start(8089)
        repository = DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide())
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun homeSegmentsArriveWithTheirContentAndBannersByTarget() {
        val query = hashMapOf("page" to "home", "offset" to "1", "limit" to "10")

        val segments = awaitDone(HomeFragmentNewViewModel(repository).loadHomeContent(query, "new_home_segments", false))
        val banners = awaitDone(repository.getHomeBanner("home", "home_banner"))

        assertEquals(segments.message, ResourceStatus.SUCCESS, segments.status)
        val list: List<HomeSegment> = (segments.data as BaseModel<List<HomeSegment>>).data!!
        assertTrue(list.map { it.title }.toString(), list.any { it.title == "Popular podcasts" && !it.content.isNullOrEmpty() })
        assertEquals(banners.message, ResourceStatus.SUCCESS, banners.status)
        val bannerList: List<HomeBanner> = (banners.data as BaseModel<List<HomeBanner>>).data!!
        assertTrue(bannerList.any { it.id == "banner-1" && it.entityValue == "cat-kisah" })
        assertTrue(bannerList.none { it.id == "banner-3" })
    }

    @Test
    fun withoutNetworkTheHomeFeedComesFromTheCache() {
        // The player screen enables cache writes at start when the data partition has room (checkFreeMemory); under
        // Robolectric that check left them off, so the test stands for a device with room.
        CacheUtils.setCacheReady(true)
        val viewModel = HomeFragmentNewViewModel(repository)
        val query = hashMapOf("page" to "home", "offset" to "1", "limit" to "10")
        awaitDone(viewModel.loadHomeContent(query, "new_home_segments", true))
        val end = System.currentTimeMillis() + 5000
        while (runBlocking { CacheUtils.database.localCacheDao().getCachedData("new_home_segments") } == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)

        val offline = awaitDone(viewModel.loadHomeContent(query, "new_home_segments", true))

        assertEquals(offline.message, ResourceStatus.SUCCESS, offline.status)
        assertEquals(true, offline.wasCacheAvailable)
        assertTrue((offline.data as BaseModel<List<HomeSegment>>).data!!.any { it.title == "Popular podcasts" })
    }
}
