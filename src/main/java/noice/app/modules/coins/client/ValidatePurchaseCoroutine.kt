package noice.app.modules.coins.client

import noice.app.modules.coins.model.CoinPurchase

/**
 * Delegates straight to consumePurchase; the result is whatever consumePurchase returns.
 */
private suspend fun BillingClientLifecycle.validatePurchaseCoroutine(purchase: CoinPurchase) =
    consumePurchase(purchase)
