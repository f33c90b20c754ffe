package noice.app.modules.coins.client

import com.android.billingclient.api.c

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

private class SetupFailedCallback(
    private val connectionListener: ConnectionListener,
    private val billingResult: c,
    private val lifecycle: BillingClientLifecycle,
) : () -> Unit {
    /**
     * The listener hears of the failure first, then the error is reported with billingResult.b()
     * as the code.
     */
    override fun invoke() {
        connectionListener.onConnectionResult(isSuccess = false)
        val message = "Billing client connection failed. : ${billingResult.a()}"

        lifecycle.reportError("Connection failed", billingResult.b().toString(), message, "billing client")
    }
}
