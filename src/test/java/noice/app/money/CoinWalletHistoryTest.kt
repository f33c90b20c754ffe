/*
 * A test that signs in and makes one coin top-up, then fetches the first page of wallet history
 * and that row's transaction detail by its id. It checks the labels the history and detail view
 * models derive: type, signed amount, status, title and description.
 */
package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinTransaction
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.coins.viewmodel.CoinHistoryViewModel
import noice.app.modules.coins.viewmodel.TransactionDetailsViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet history lists a top-up, and its detail opens from its id. */
@RunWith(RobolectricTestRunner::class)
class CoinWalletHistoryTest : BackendTest() {
    @Test
    fun topUpShowsInHistoryAndInItsDetail() {
        TestKit.login()
        val history = TestKit.viewModel(CoinHistoryViewModel::class.java)
        val details = TestKit.viewModel(TransactionDetailsViewModel::class.java)
        TestKit.topUp()

        @Suppress("UNCHECKED_CAST")
        val rows = (TestKit.await(history.getHistory(null, mapOf("page" to "1", "limit" to "10"), true)).data as BaseModel<List<CoinTransactionHistory>>).data!!
        // single() holds because one top-up gives exactly one history row.
        val row = rows.single()
        val tx = (TestKit.await(details.observeTransaction(row.id!!)).data as BaseModel<*>).data as CoinTransaction
        // getTitle takes no argument, so the fetched transaction is set as the selected one first.
        details.getSelectedTransaction().set(tx)

        assertEquals("TOP_UP", row.type)
        // TestKit.topUp credits 120 coins, and a top-up's amount is shown with a plus sign:
        // "+120".
        assertEquals("+120", history.getAmountText(row))
        assertEquals(TestKit.app.getString(R.string.succeed), history.getStatusText(row))
        assertEquals(TestKit.app.getString(R.string.txn_support_type_coin_top_up), details.getTitle())
        assertEquals(TestKit.app.getString(R.string.coin_top_up_success_msg), details.getDescription(tx))
    }
}
