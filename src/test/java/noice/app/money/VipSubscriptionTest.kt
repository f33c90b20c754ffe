/*
 * Exercises VipSubscriptionViewModel and SubscriptionCancelViewModel against the backend, with a
 * user logged in before each test. loadedVipViewModel gives each VIP test its loaded packages.
 * Coin purchases are tried short and then after a top-up. The store path only fills store prices
 * and buys nothing. Cancelling is gathered as a stream of events and must fail before any purchase
 * and succeed after one.
 */
package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel
import noice.app.rest.ApiError
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.UserSubscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Resource
import unnamed.ResourceStatus

/** VIP packages, bought with coins or asked of the store, and cancelling the running subscription. */
@RunWith(RobolectricTestRunner::class)
class VipSubscriptionTest : BackendTest() {
    /**
     * Runs before each test so every view-model call here is made for a signed-in user.
     */
    @Before
    fun logIn() {
        TestKit.login()
    }

    /**
     * Loads the subscription state and sets its packages; every VIP test here calls this before
     * purchase() or queryProducts(), and the !! fails the test when no data comes back.
     */
    private fun loadedVipViewModel(): VipSubscriptionViewModel {
        val vm = TestKit.viewModel(VipSubscriptionViewModel::class.java)
        val packages = TestKit.await(vm.loadSubscriptionState(mapOf("entityType" to "subscription"))).data!!.data
        vm.setPackages(packages)
        return vm
    }

    @Test
    fun defaultPackagePriceIsBoughtWithCoins() {
        val vm = loadedVipViewModel()

        // Tried before any top-up, so this first purchase is expected to be refused.
        val short = TestKit.await(vm.purchase())!!
        TestKit.topUp()
        val bought = TestKit.await(vm.purchase())!!

        // No price is selected by the test, so this is the view model's default selection.
        assertEquals("price-premium-30", vm.viewState.selectedPrice.value?.id)
        assertEquals(true, vm.viewState.coinPurchaseEnabled.value)
        assertEquals(400, (short.exception as ApiError).code)
        assertEquals(ResourceStatus.SUCCESS, bought.status)
        assertEquals("pkg-premium", bought.data?.data?.subscriptionPackage?.id)
        // The 120 from the top-up, less the package's 100-coin price, leaves 20.
        assertEquals(20, TestKit.wallet().totalCoinBalance)
    }

    @Test
    fun storePricesAreAskedOfTheStoreAndNothingIsBoughtWithoutIt() {
        val vm = loadedVipViewModel()

        vm.queryProducts(vm.viewState.packages, "subs") // the sheet's store button; no Play Store here
        // The product query's results arrive through posted work; ten steps let them reach
        // viewState.prices.
        repeat(10) { Phone.step() }

        assertEquals(listOf("premium_monthly", "premium_yearly"), vm.viewState.prices.value!!.map { it.playStoreInfo?.sku })
        assertEquals("premium_monthly", vm.packages.single().storeProductId) // what the store flow would buy
        // Reads the user's subscriptions straight from the server with the stored token; an empty
        // array shows the store query bought nothing.
        assertEquals(0, TestKit.call("GET", "subscription-api/user-subscription", token = PrefUtils.getToken()).getAsJsonArray("data").size())
    }

    @Test
    fun cancelEndsOnlyARunningSubscription() {
        val cancel = TestKit.viewModel(SubscriptionCancelViewModel::class.java)
        // Cancelling before any purchase must give an error, as no subscription is running yet.
        val before = cancelOnce(cancel)
        val vip = loadedVipViewModel()
        TestKit.topUp()
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(vip.purchase())!!.status)

        // The same cancel view model is used again; cancelOnce registers a fresh collector on each
        // call.
        val after = cancelOnce(cancel)

        assertTrue(before is Resource.Error)
        assertTrue(after is Resource.Success)
        assertEquals(true, after.data?.data?.isCancelled)
    }

    /**
     * Starts a cancel by collecting its events and waits until one is a Success or an Error. Other
     * entries, such as nulls, stay in the list but are skipped. The last finished event is
     * returned.
     */
    private fun cancelOnce(vm: SubscriptionCancelViewModel): Resource<BaseModel<UserSubscription>> {
        val events = mutableListOf<Resource<BaseModel<UserSubscription>>?>()
        vm.collectCancelEvents { events.add(it) }
        TestKit.until { events.any { it is Resource.Success || it is Resource.Error } }
        return events.last { it is Resource.Success || it is Resource.Error }!!
    }
}
