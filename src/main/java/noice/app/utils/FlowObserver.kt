/*
 * Ties a flow's collection to an owner's lifecycle. The constructor registers a lifecycle
 * observer. On each ON_START it launches a fresh collection in the owner's lifecycleScope, which
 * passes every value to the suspending collector, and ON_STOP cancels that job. No further call is
 * needed after construction.
 */
package noice.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

// Collects the flow only while the owner is between ON_START and ON_STOP.
class FlowObserver(
    lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Any?>,
    private val collector: suspend (Any?) -> Unit,
) {
    /**
     * Holds the running collection; null before the first start and after each stop.
     */
    private var job: Job? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        job = source.lifecycleScope.launch {
                            flow.collect { collector(it) }
                        }
                    }
                    Lifecycle.Event.ON_STOP -> {
                        job?.cancel()
                        job = null
                    }
                    else -> {}
                }
            }
        })
    }
}
