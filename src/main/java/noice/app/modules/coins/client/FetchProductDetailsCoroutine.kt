package noice.app.modules.coins.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.e

import unnamed.b

/**
 * Suspends on billingClient.b; collectProductDetails calls this on Dispatchers.IO.
 */
internal suspend fun BillingClientLifecycle.fetchProductDetailsCoroutine(params: e): ProductDetailsResult {
    return billingClient.b(params)
}
