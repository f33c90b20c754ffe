package noice.app.modules.coins.client

import com.android.billingclient.api.BillingResult

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

import com.android.billingclient.api.BillingClientStateListener

/**
 * retryCount and maxRetries are passed unchanged to scheduleRetry on every failure path.
 */
internal class BillingSetupListener(
    private val connectionListener: ConnectionListener,
    private val lifecycle: BillingClientLifecycle,
    private val retryCount: Int,
    private val maxRetries: Int,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only code 0 counts as success; any other code goes through scheduleRetry with
        // SetupFailedCallback.
        if (billingResult.responseCode == 0) {
            connectionListener.onConnectionResult(isConnected = true)
        } else {
            lifecycle.scheduleRetry(
                connectionListener = connectionListener,
                maxTries = maxRetries,
                currentTry = retryCount,
                onFailed = SetupFailedCallback(connectionListener, billingResult, lifecycle),
            )
        }
    }

    /**
     * Also goes through scheduleRetry, but with SetupDisconnectedCallback, which reports
     * nothing.
     */
    override fun onBillingServiceDisconnected() {
        lifecycle.scheduleRetry(
            connectionListener = connectionListener,
            maxTries = maxRetries,
            currentTry = retryCount,
            onFailed = SetupDisconnectedCallback(connectionListener),
        )
    }
}
