package noice.app.money

import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel
import noice.app.rest.ApiError
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.UserSubscription
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Resource
import unnamed.ResourceStatus

/** Jobs 68 (VIP packages, bought with coins) and 69 (cancel the running subscription). */
@RunWith(RobolectricTestRunner::class)
class VipSubscriptionTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = JobKit.startBackend()
        JobKit.login()
    }

    @After
    fun tearDown() = backend.stop()

    private fun loadedVipViewModel(): VipSubscriptionViewModel {
        val vm = JobKit.viewModel(VipSubscriptionViewModel::class.java)
        val packages = JobKit.settled(vm.loadSubscriptionState(mapOf("entityType" to "subscription"))).data!!.data
        vm.setPackages(packages)
        return vm
    }

    @Test
    fun defaultPackagePriceIsBoughtWithCoins() {
        val vm = loadedVipViewModel()

        val short = JobKit.settled(vm.purchase())!!
        JobKit.topUp(vm.repository)
        val bought = JobKit.settled(vm.purchase())!!

        assertEquals("price-premium-30", vm.viewState.selectedPrice.value?.id)
        assertEquals(true, vm.viewState.coinPurchaseEnabled.value)
        assertEquals(400, (short.exception as ApiError).code)
        assertEquals(ResourceStatus.SUCCESS, bought.status)
        assertEquals("pkg-premium", bought.data?.data?.subscriptionPackage?.id)
        assertEquals(20, JobKit.wallet(vm.repository).totalCoinBalance)
    }

    @Test
    fun cancelEndsOnlyARunningSubscription() {
        val cancel = JobKit.viewModel(SubscriptionCancelViewModel::class.java)
        val before = cancelOnce(cancel)
        val vip = loadedVipViewModel()
        JobKit.topUp(vip.repository)
        assertEquals(ResourceStatus.SUCCESS, JobKit.settled(vip.purchase())!!.status)

        val after = cancelOnce(cancel)

        assertTrue(before is Resource.Error)
        assertTrue(after is Resource.Success)
        assertEquals(true, after.data?.data?.isCancelled)
    }

    private fun cancelOnce(vm: SubscriptionCancelViewModel): Resource<BaseModel<UserSubscription>> {
        val events = mutableListOf<Resource<BaseModel<UserSubscription>>?>()
        vm.collectCancelEvents { events.add(it) }
        JobKit.until { events.any { it is Resource.Success || it is Resource.Error } }
        return events.last { it is Resource.Success || it is Resource.Error }!!
    }
}
