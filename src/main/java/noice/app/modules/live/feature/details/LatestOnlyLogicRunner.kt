package noice.app.modules.live.feature.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs actions on the main thread, keeping only the latest: an action handed in while an earlier
 * one still waits replaces it. [stop] drops the waiting action; after [release] nothing runs.
 */
class LatestOnlyLogicRunner {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pending: Job? = null

    fun run(action: () -> Unit) {
        pending?.cancel()
        pending = scope.launch { action() }
    }

    fun stop() {
        pending?.cancel()
        pending = null
    }

    fun release() {
        stop()
        scope.cancel()
    }
}
