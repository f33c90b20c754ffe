package noice.app.money

import noice.app.BackendTest
import noice.app.TestKit
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import noice.app.enums.TransactionStatus
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.client.BillingClientLifecycle.BillingEvent
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import unnamed.ResourceStatus

/**
 * The rule the store flows (coin top-up, VIP packages, the in-app browser's purchases) rest on: a receipt
 * the store did not mark paid is refused by the server, and the billing client reports the server's own status code and message from the error body (error_service).
 */
@RunWith(RobolectricTestRunner::class)
class BillingValidationErrorTest : BackendTest() {
    @Test
    fun unpaidReceiptReachesTheBillingClientWithTheServersCode() {
        TestKit.login()
        val billing = TestKit.root.billingClientLifecycle()
        // The client fetches the server key when built; a phone validates long after, not while the secret is derived.
        TestKit.until { ReflectionHelpers.getField<BillingClientLifecycle.CryptoKeys?>(billing, "cryptoKeys")?.secretKey != null }
        billing.initialize("In_App_Browser")
        val events = mutableListOf<BillingEvent>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { billing.eventFlow!!.collect { synchronized(events) { events.add(it) } } }
        val json = """{"orderId":"GPA.unpaid","productId":"coins_120","purchaseToken":"unpaid","purchaseState":0}"""

        billing.validateTransaction(
            BillingClient.ProductType.INAPP, CoinPurchase("GPA.unpaid", "coins_120", "unpaid", json, 0),
            TransactionStatus.FAILED, CoinValidationRequest.Error("1", "User canceled the purchase")
        )
        TestKit.until({ events }) { synchronized(events) { events.any { it is BillingEvent.ResourceEvent } } }
        scope.cancel()

        val result = synchronized(events) { events.filterIsInstance<BillingEvent.ResourceEvent>().first().result }
        assertEquals(ResourceStatus.ERROR, result.status)
        assertEquals(402, result.statusCodes)
        assertEquals("Payment not completed; nothing recorded", result.message)
        assertEquals(0, TestKit.wallet().totalCoinBalance)
    }
}
