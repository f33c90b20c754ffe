package noice.app.modules.live.feature.details

import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.modules.live.event.ServiceCallback

/**
 * Builds the bus through which a screen receives the live service's events
 * ([ServiceCallback.eventFlow]). With throwSubscriberException false, a collector that throws is
 * logged and keeps receiving; with true the exception ends the collecting.
 */
class EventBusBuilder private constructor() {
    private var throwSubscriberException = true

    fun setThrowSubscriberException(throwSubscriberException: Boolean): EventBusBuilder {
        this.throwSubscriberException = throwSubscriberException
        return this
    }

    fun build(): ServiceEventBus = ServiceEventBus(throwSubscriberException)

    /** One collector at a time: [register] replaces the one before. */
    class ServiceEventBus internal constructor(private val throwSubscriberException: Boolean) {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private var job: Job? = null

        fun register(collector: FlowCollector<ServiceCallback.Event>) {
            job?.cancel()
            job = scope.launch {
                ServiceCallback.eventFlow.collect { event ->
                    if (throwSubscriberException) {
                        collector.emit(event)
                    } else {
                        runCatching { collector.emit(event) }.onFailure {
                            if (it is CancellationException) throw it
                            it.printStackTrace()
                        }
                    }
                }
            }
        }

        fun removeCollector() {
            job?.cancel()
            job = null
        }

        fun notifyToastMessage(message: String) {
            scope.launch {
                Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        fun getInstance(): EventBusBuilder = EventBusBuilder()
    }
}
