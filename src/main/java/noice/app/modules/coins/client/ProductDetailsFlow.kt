/*
 * Builds one product details query for the given ids, all of one product type, runs it on the IO
 * dispatcher and emits the single result to the caller's collector.
 */
package noice.app.modules.coins.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun BillingClientLifecycle.collectProductDetails(
    flowCollector: FlowCollector<ProductDetailsResult>,
    productIds: List<String>,
    productType: String,
) {
    val productList = productIds.map { product ->
        QueryProductDetailsParams.Product.newBuilder().setProductId(product).setProductType(productType).build()
    }
    val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

    // Only the query moves to IO; emit itself runs back in the caller's context.
    flowCollector.emit(
        withContext(Dispatchers.IO) {
            fetchProductDetailsCoroutine(params)
        }
    )
}
