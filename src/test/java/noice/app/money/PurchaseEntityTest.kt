/*
 * Buys one audiobook chapter with coins through PurchaseEntityViewModel, first with an empty
 * wallet and then after a top-up. The refused attempt must come back as an ApiError with code 400,
 * and the second must succeed. The balance in the response and the one read back from the wallet
 * must both be 110.
 */
package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel
import noice.app.rest.ApiError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Unlock paid content with coins (AccountingApi transaction/purchase); refused while the balance is short. */
@RunWith(RobolectricTestRunner::class)
class PurchaseEntityTest : BackendTest() {
    @Test
    fun contentIsBoughtWithCoinsOnlyWhenTheBalanceCoversIt() {
        val userId = TestKit.userId(TestKit.login())
        val vm = TestKit.viewModel(PurchaseEntityViewModel::class.java)
        // The same request is sent both times, so only the wallet differs between the two calls.
        val request = PurchaseRequest("ep-kisah-2", userId, "Chapter 2: The Giant", "content", "audiobook")

        val short = TestKit.await(vm.submitPurchase(request))!!
        TestKit.topUp()
        val bought = TestKit.await(vm.submitPurchase(request))!!

        // The cast fails the test if the refusal is not an ApiError.
        assertEquals(400, (short.exception as ApiError).code)
        assertEquals(ResourceStatus.SUCCESS, bought.status)
        // The 120 left by a top-up, less a price of 10, leaves 110 in both the response's wallet
        // and a fresh wallet read.
        assertEquals(110, bought.data?.data?.wallet?.totalCoinBalance)
        assertEquals(110, TestKit.wallet().totalCoinBalance)
    }
}
