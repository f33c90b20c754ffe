package noice.app.money

import android.view.View
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.enums.TransactionStatus
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel
import noice.app.rest.ApiError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Buy coins. The top-up page lists the asset service's packages and its buy control starts the store flow for
 * the selected one; without Play Billing that flow ends unpaid, and coins enter the wallet only for a paid receipt.
 */
@RunWith(RobolectricTestRunner::class)
class CoinTopUpTest : BackendTest() {
    @Test
    fun packagesLoadAndNoCoinsWithoutAPaidReceipt() {
        TestKit.login()
        val page = Robolectric.buildActivity(CoinTopUpActivity::class.java).setup().get()
        val vm = ViewModelProvider(page)[CoinTopUpViewModel::class.java]
        TestKit.until({ vm.packages }) { vm.packages.isNotEmpty() }

        val loading = mutableListOf<Boolean>() // the store query's progress: started, then ended
        vm.isLoading.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) { loading += vm.isLoading.get() }
        })
        page.findViewById<View>(R.id.buyButton).performClick() // Play Billing is absent here: the store flow ends without a purchase
        TestKit.until({ loading }) { loading == listOf(true, false) }
        val unpaid = TestKit.validate("coins_120", "token-1", TransactionStatus.COMPLETED) // the client's word; the store was not paid

        assertEquals(listOf("coins_50", "coins_120"), vm.packages.map { it.storeProductId })
        assertEquals("coins_50", vm.selectedPackage.get()?.storeProductId)
        assertEquals(402, (unpaid.exception as ApiError).code)
        assertEquals(0, TestKit.wallet().totalCoinBalance)

        TestKit.topUp()
        assertEquals(120, TestKit.wallet().totalCoinBalance)
    }
}
