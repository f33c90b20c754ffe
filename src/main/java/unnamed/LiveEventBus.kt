package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.Action

/**
 * App-wide bus of live-stream actions: any screen can post one without holding the manager; the running
 * manager collects them while a room is active.
 */
object LiveEventBus {
    private val flow = MutableSharedFlow<Action>()

    val events: SharedFlow<Action> get() = flow

    fun post(action: Action) = CoroutineScope(Dispatchers.Main).launch { flow.emit(action) }
}

/** Hands every posted action to the manager. */
class LiveEventCollector(private val manager: LiveStreamManager) : FlowCollector<Action> {
    override suspend fun emit(value: Action) {
        manager.onAction(value)
    }
}
