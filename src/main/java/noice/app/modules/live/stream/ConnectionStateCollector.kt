/*
 * Maps connection state emissions onto manager actions: a fresh connection and a reconnect both
 * send ConnectionChanged, differing only in the isReconnect flag, and every other state is
 * dropped.
 */
package noice.app.modules.live.stream

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.stream.common.Action
import unnamed.ConnectionObserver

class ConnectionStateCollector(
    private val manager: LiveStreamManager,
) : FlowCollector<ConnectionObserver.State> {
    override suspend fun emit(value: ConnectionObserver.State) {
        when (value) {
            ConnectionObserver.State.Connected ->
                manager.onAction(Action.ConnectionChanged(isReconnect = false))

            ConnectionObserver.State.Reconnecting ->
                manager.onAction(Action.ConnectionChanged(isReconnect = true))

            else -> {
            }
        }
    }
}
