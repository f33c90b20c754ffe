package noice.app.modules.coins.client

import noice.app.modules.coins.model.CoinPurchase

/**
 * Delegates straight to runConsume; the result is whatever runConsume returns.
 */
private suspend fun BillingClientLifecycle.validatePurchaseCoroutine(purchase: CoinPurchase) =
    runConsume(purchase)
