/*
 * Callback for a caught exception: tells the listener the connection failed, then tracks the error
 * with code "-1" and the exception message, or "null" when absent.
 */
package noice.app.modules.coins.client

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

private class SetupExceptionCallback(
    private val connectionListener: ConnectionListener,
    private val lifecycle: BillingClientLifecycle,
    private val exception: Exception,
) : () -> Unit {
    override fun invoke() {
        connectionListener.onConnectionResult(isConnected = false)
        lifecycle.trackError("Connection failed", "-1", exception.message.toString(), "billing client")
    }
}
