package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import noice.app.modules.coins.model.SubscriptionPackage

/** App-wide subscription events; a screen collects [Channel.flow], a purchase flow calls [Channel.send]. */
object SubscriptionEvents {
    class Channel<T> {
        private val events = MutableSharedFlow<T?>(extraBufferCapacity = 1)
        val flow: SharedFlow<T?> = events

        fun send(value: T?) {
            events.tryEmit(value)
        }
    }

    private val purchased = Channel<SubscriptionPackage>()

    /** Sent with the package just bought. */
    fun purchased(): Channel<SubscriptionPackage> = purchased
}
