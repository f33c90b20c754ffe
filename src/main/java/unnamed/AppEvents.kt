package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.model.AdEventCustom
import noice.app.modules.ads.GamEvent
import noice.app.player.models.PlayerEvent

/**
 * The app's in-process event hub. Player events (playback changes, ad events, positions) travel
 * on the one [playerEventBus]; content and purchase changes (an unlocked Content, a bought
 * SubscriptionPackage) on [contentEvents]; loaded ad-manager ads on [gamEvents]. [post] hands an
 * event to the stream of its kind. Events are not kept: an observer sees only what is posted
 * while it is started.
 */
object AppEvents {

    @JvmField
    val playerEventBus = PlayerEventBus()

    private val contentChanges = EventStream<Any>()
    private val gamChanges = EventStream<GamEvent>()

    val instance: AppEvents get() = this

    /** The hub itself, for posting: `AppEvents.eventBus.post(event)`. */
    val eventBus: AppEvents get() = this

    val bus: AppEvents get() = this

    val eventFlow: EventStream<Any> get() = contentChanges

    fun playerEventBus(): PlayerEventBus = playerEventBus

    fun getPlayerEventBus(): PlayerEventBus = playerEventBus

    fun playerEvents(): PlayerEventBus = playerEventBus

    fun getPlayerEvents(): PlayerEventBus = playerEventBus

    fun playerBus(): PlayerEventBus = playerEventBus

    fun eventBus(): PlayerEventBus = playerEventBus

    fun contentEvents(): EventStream<Any> = contentChanges

    fun eventFlow(): EventStream<Any> = contentChanges

    fun events(): EventStream<Any> = contentChanges

    fun gamEvents(): EventStream<GamEvent> = gamChanges

    private val requests = RequestBus()

    /** Where a screen answers requests sent to it by name. */
    fun bus(): RequestBus = requests

    /** Where a screen sends a request to another one. */
    fun getRequestQueue(): RequestBus = requests

    /** Delivers [event] to the observers of its kind; a null event is dropped. */
    fun post(event: Any?) {
        when (event) {
            null -> Unit
            is GamEvent -> gamChanges.post(event)
            is AdEventCustom -> playerEventBus.emitAdEvent(event)
            is PlayerEvent -> playerEventBus.emitPlayerEvent(event)
            else -> contentChanges.post(event)
        }
    }

    /**
     * A stream of one-off events: values posted while nobody observes are dropped, and an
     * observer receives values on the main thread while its lifecycle is at least STARTED.
     */
    class EventStream<T : Any> {
        private val flow = MutableSharedFlow<T>(extraBufferCapacity = 64)

        fun post(value: T) {
            flow.tryEmit(value)
        }

        fun observe(owner: LifecycleOwner, onEvent: (T) -> Unit) {
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { onEvent(it) }
                }
            }
        }
    }

    /**
     * Requests addressed "owner/name": [subscribe] registers the answering handler of an owner
     * (until its lifecycle is destroyed), [enqueue] hands a request to its owner's handler as a
     * [Call]. A request whose owner is not subscribed gets no answer.
     */
    class RequestBus {
        class Call(val name: String, private val onResult: (Long?) -> Unit) {
            fun result(value: Long?) = onResult(value)
        }

        private val handlers = HashMap<String, (Call) -> Unit>()

        fun subscribe(owner: LifecycleOwner, key: String, handler: (Call) -> Unit) {
            handlers[key] = handler
            owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (handlers[key] === handler) handlers.remove(key)
                }
            })
        }

        fun enqueue(request: PlayerRequest.EventRequest) {
            val key = request.path.substringBefore('/')
            handlers[key]?.invoke(Call(request.path.substringAfter('/'), request.onResult))
        }
    }
}
