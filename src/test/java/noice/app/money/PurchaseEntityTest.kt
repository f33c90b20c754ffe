package noice.app.money

import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel
import noice.app.modules.coins.viewmodel.CoinHistoryViewModel
import noice.app.rest.ApiError
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Jobs 47 and 81: unlock paid content with coins (AccountingApi transaction/purchase); refused while the balance is short. */
@RunWith(RobolectricTestRunner::class)
class PurchaseEntityTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = JobKit.startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun contentIsBoughtWithCoinsOnlyWhenTheBalanceCoversIt() {
        val user = JobKit.login()
        val vm = JobKit.viewModel(PurchaseEntityViewModel::class.java)
        val repo = JobKit.viewModel(CoinHistoryViewModel::class.java).repository
        val request = PurchaseRequest("ep-kisah-2", user.id, "Chapter 2: The Giant", "content", "audiobook")

        val short = JobKit.settled(vm.submitPurchase(request))!!
        JobKit.topUp(repo)
        val bought = JobKit.settled(vm.submitPurchase(request))!!

        assertEquals(400, (short.exception as ApiError).code)
        assertEquals(ResourceStatus.SUCCESS, bought.status)
        assertEquals(110, bought.data?.data?.wallet?.totalCoinBalance)
        assertEquals(110, JobKit.wallet(repo).totalCoinBalance)
    }
}
