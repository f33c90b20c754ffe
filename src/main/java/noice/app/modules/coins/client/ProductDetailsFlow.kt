package noice.app.modules.coins.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.e

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

private suspend fun BillingClientLifecycle.collectProductDetails(
    flowCollector: FlowCollector<ProductDetailsResult>,
    productIds: List<String>,
    productType: String,
) {
    // One entry per product id, all sharing the same productType; empty productIds give an empty
    // list.
    val productList = productIds.map { product ->
        e.b.a().b(product).c(productType).a()
    }
    val params = e.a().b(productList).a()

    // Emits exactly one result per call; the fetch runs on IO, the emit back on the collector's
    // context.
    flowCollector.emit(
        withContext(Dispatchers.IO) {
            fetchProductDetailsCoroutine(params)
        }
    )
}
