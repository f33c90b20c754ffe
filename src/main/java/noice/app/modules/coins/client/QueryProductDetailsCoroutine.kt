package noice.app.modules.coins.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams

import com.android.billingclient.api.queryProductDetails

/**
 * Private twin of fetchProductDetailsCoroutine; both make the identical
 * billingClient.queryProductDetails call.
 */
private suspend fun BillingClientLifecycle.queryProductDetailsCoroutine(params: QueryProductDetailsParams): ProductDetailsResult {
    return billingClient.queryProductDetails(params)
}
