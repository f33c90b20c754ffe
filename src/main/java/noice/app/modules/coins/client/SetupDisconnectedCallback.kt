/*
 * Failure callback for a dropped service connection: reports not connected and tracks no error.
 */
package noice.app.modules.coins.client

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

internal class SetupDisconnectedCallback(
    private val connectionListener: ConnectionListener,
) : () -> Unit {
    override fun invoke() {
        connectionListener.onConnectionResult(isConnected = false)
    }
}
