package noice.app.modules.coins.client

import noice.app.enums.TransactionStatus
import noice.app.modules.coins.client.BillingClientLifecycle.Callback
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest

/**
 * Captures every argument so each invoke calls validateTransaction with exactly the values given at
 * construction.
 */
private class TransactionResultCallback(
    private val lifecycle: BillingClientLifecycle,
    private val purchaseToken: String,
    private val purchase: CoinPurchase,
    private val status: TransactionStatus,
    private val error: CoinValidationRequest.Error?,
    private val callback: Callback,
) : () -> Unit {
    override fun invoke() {
        lifecycle.validateTransaction(purchaseToken, purchase, status, error, callback)
    }
}
