package noice.app.money

import noice.app.enums.TransactionStatus
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel
import noice.app.rest.ApiError
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 66: buy coins. The packages come from the asset service; without Play Billing the store flow ends unpaid, and
 * coins enter the wallet only for a paid receipt.
 */
@RunWith(RobolectricTestRunner::class)
class CoinTopUpTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = JobKit.startBackend()
        JobKit.login()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun packagesLoadAndNoCoinsWithoutAPaidReceipt() {
        val vm = JobKit.viewModel(CoinTopUpViewModel::class.java)

        @Suppress("UNCHECKED_CAST")
        val packages = (JobKit.settled(vm.packagesData).data as BaseModel<List<CoinPackage>>).data!!
        vm.updatePackages(packages)
        vm.querySelectedProducts() // Play Billing is absent here: the store flow ends without a purchase
        JobKit.until({ vm.isLoading.get() }) { !vm.isLoading.get() }
        val unpaid = JobKit.validate(vm.repository, "coins_120", "token-1", TransactionStatus.CANCELLED)

        assertEquals(listOf("coins_50", "coins_120"), vm.packages.map { it.storeProductId })
        assertEquals("coins_50", vm.selectedPackage.get()?.storeProductId)
        assertEquals(402, (unpaid.exception as ApiError).code)
        assertEquals(0, JobKit.wallet(vm.repository).totalCoinBalance)

        JobKit.topUp(vm.repository)
        assertEquals(120, JobKit.wallet(vm.repository).totalCoinBalance)
    }
}
