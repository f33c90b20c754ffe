package noice.app.modules.coins.client

import com.android.billingclient.api.BillingResult

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

internal class SetupFailedCallback(
    private val connectionListener: ConnectionListener,
    private val billingResult: BillingResult,
    private val lifecycle: BillingClientLifecycle,
) : () -> Unit {
    /**
     * The listener hears of the failure first, then the error is reported with billingResult.responseCode
     * as the code.
     */
    override fun invoke() {
        connectionListener.onConnectionResult(isConnected = false)
        val message = "Billing client connection failed. : ${billingResult.debugMessage}"

        lifecycle.trackError("Connection failed", billingResult.responseCode.toString(), message, "billing client")
    }
}
