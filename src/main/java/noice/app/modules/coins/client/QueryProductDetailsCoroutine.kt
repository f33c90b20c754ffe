package noice.app.modules.coins.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.e

import unnamed.b

/**
 * Private twin of fetchProductDetailsCoroutine; both make the identical billingClient.b call.
 */
private suspend fun BillingClientLifecycle.queryProductDetailsCoroutine(params: e): ProductDetailsResult {
    return billingClient.b(params)
}
