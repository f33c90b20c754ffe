package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.enums.TransactionStatus
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel
import noice.app.rest.ApiError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 66: buy coins. The packages come from the asset service; without Play Billing the store flow ends unpaid, and
 * coins enter the wallet only for a paid receipt.
 */
@RunWith(RobolectricTestRunner::class)
class CoinTopUpTest : BackendTest() {
    @Test
    fun packagesLoadAndNoCoinsWithoutAPaidReceipt() {
        TestKit.login()
        val vm = TestKit.viewModel(CoinTopUpViewModel::class.java)

        @Suppress("UNCHECKED_CAST")
        val packages = (TestKit.await(vm.packagesData).data as BaseModel<List<CoinPackage>>).data!!
        vm.updatePackages(packages)
        vm.querySelectedProducts() // Play Billing is absent here: the store flow ends without a purchase
        TestKit.until({ vm.isLoading.get() }) { !vm.isLoading.get() }
        val unpaid = TestKit.validate("coins_120", "token-1", TransactionStatus.COMPLETED) // the client's word; the store was not paid

        assertEquals(listOf("coins_50", "coins_120"), vm.packages.map { it.storeProductId })
        assertEquals("coins_50", vm.selectedPackage.get()?.storeProductId)
        assertEquals(402, (unpaid.exception as ApiError).code)
        assertEquals(0, TestKit.wallet().totalCoinBalance)

        TestKit.topUp()
        assertEquals(120, TestKit.wallet().totalCoinBalance)
    }
}
