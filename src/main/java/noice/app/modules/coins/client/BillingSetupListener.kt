package noice.app.modules.coins.client

import com.android.billingclient.api.BillingResult

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

import com.android.billingclient.api.BillingClientStateListener

/**
 * retryCount and maxRetries are passed unchanged to runScheduleRetry on every failure path.
 */
private class BillingSetupListener(
    private val connectionListener: ConnectionListener,
    private val lifecycle: BillingClientLifecycle,
    private val retryCount: Int,
    private val maxRetries: Int,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only code 0 counts as success; any other code goes through runScheduleRetry with
        // SetupFailedCallback.
        if (billingResult.responseCode == 0) {
            connectionListener.onConnectionResult(isSuccess = true)
        } else {
            lifecycle.runScheduleRetry(
                connectionListener = connectionListener,
                retryCount = retryCount,
                maxRetries = maxRetries,
                callback = SetupFailedCallback(connectionListener, billingResult, lifecycle),
            )
        }
    }

    /**
     * Also goes through runScheduleRetry, but with SetupDisconnectedCallback, which reports
     * nothing.
     */
    override fun onBillingServiceDisconnected() {
        lifecycle.runScheduleRetry(
            connectionListener = connectionListener,
            retryCount = retryCount,
            maxRetries = maxRetries,
            callback = SetupDisconnectedCallback(connectionListener),
        )
    }
}
