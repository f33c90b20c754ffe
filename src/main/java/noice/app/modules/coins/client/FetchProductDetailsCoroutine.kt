/*
 * Exposes the billing KTX suspend queryProductDetails as an extension on BillingClientLifecycle
 * and returns its ProductDetailsResult for the products in params.
 */
package noice.app.modules.coins.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams

import com.android.billingclient.api.queryProductDetails

/**
 * Suspends on billingClient.queryProductDetails; collectProductDetails calls this on
 * Dispatchers.IO.
 */
internal suspend fun BillingClientLifecycle.fetchProductDetailsCoroutine(params: QueryProductDetailsParams): ProductDetailsResult {
    return billingClient.queryProductDetails(params)
}
