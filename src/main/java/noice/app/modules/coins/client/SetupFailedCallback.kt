package noice.app.modules.coins.client

import com.android.billingclient.api.BillingResult

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

private class SetupFailedCallback(
    private val connectionListener: ConnectionListener,
    private val billingResult: BillingResult,
    private val lifecycle: BillingClientLifecycle,
) : () -> Unit {
    /**
     * The listener hears of the failure first, then the error is reported with billingResult.b()
     * as the code.
     */
    override fun invoke() {
        connectionListener.onConnectionResult(isSuccess = false)
        val message = "Billing client connection failed. : ${billingResult.debugMessage}"

        lifecycle.reportError("Connection failed", billingResult.responseCode.toString(), message, "billing client")
    }
}
