/*
 * Tracks the media routes that offer remote playback and rebroadcasts route changes as CastEvents.
 * init builds the route selector and wraps RouteCallback in RouteCallbackAdapter. addRouteCallback
 * registers that wrapper with MediaRouter, and removeRouteCallback unregisters it. RouteCallback
 * updates the shared routes list and selectedRoute, then emits an event on a background scope.
 * collectEvents lets a lifecycle owner receive those events. connected is only a flag that callers
 * set and read.
 */
package noice.app.exoplayer.cast

import android.util.Log
import com.google.android.gms.cast.CastDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import androidx.lifecycle.LifecycleOwner as LifecycleSource
import androidx.mediarouter.media.MediaRouter
import unnamed.RouteCallbackAdapter
import unnamed.RouteListener
import androidx.mediarouter.media.MediaRouteSelector
import androidx.lifecycle.lifecycleScope

object CastManager {
    private var connected = false
    private lateinit var mSelector: MediaRouteSelector
    private lateinit var mMediaRouterCallback: RouteCallbackAdapter

    private var selectedRoute: MediaRouter.RouteInfo? = null
    private var routes: ArrayList<MediaRouter.RouteInfo> = ArrayList()

    /**
     * The flow has no replay and no buffer, so an event emitted while nothing is collecting is
     * lost.
     */
    private val events: MutableSharedFlow<CastEvent> = MutableSharedFlow()

    /**
     * SupervisorJob keeps one failed emit from cancelling the scope's other coroutines.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    data class CastEvent(val event: CastEventType)

    enum class CastEventType {
        UPDATED, SELECTED, UNSELECTED
    }

    /**
     * Runs on first access to the object, so the selector and callback exist before
     * addRouteCallback. A later init() call replaces mMediaRouterCallback, and removeRouteCallback
     * would then pass the new instance rather than the one registered.
     */
    init {
        init()
    }

    fun init() {
        // Only routes that support the remote-playback control category are reported to the
        // callback.
        mSelector = MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build()
        mMediaRouterCallback = RouteCallbackAdapter(RouteCallback())
    }

    class RouteCallback : RouteListener {
        override fun onRoutesAdded(routeInformation: List<MediaRouter.RouteInfo>) {
            routeInformation.forEach {
                // Routes whose extras give a null from CastDevice.getFromBundle are not tracked.
                // Nothing checks for an existing entry, so a repeated route is stored twice.
                val device = CastDevice.getFromBundle(it.getExtras())
                if (device != null)
                    getRoutes().add(it)
            }
            // UPDATED is emitted even when no route passed the CastDevice check.
            emitEvent(CastEvent(CastEventType.UPDATED))
            Log.d("TAG", "onRouteAdded: name=${getRoutes()}")
        }

        override fun onRouteSelected(routeInfo: MediaRouter.RouteInfo) {
            // The route is stored before the emit is launched, so collectors handling SELECTED can
            // read it through getSelectedRoute.
            setSelectedRoute(routeInfo)
            emitEvent(CastEvent(CastEventType.SELECTED))
        }

        override fun onRouteUnselected(routeInfo: MediaRouter.RouteInfo) {
            emitEvent(CastEvent(CastEventType.UNSELECTED))
        }

        override fun onRouteRemoved(route: MediaRouter.RouteInfo) {
            if (getRoutes().contains(route))
                // remove drops only the first equal entry.
                getRoutes().remove(route)
            emitEvent(CastEvent(CastEventType.UPDATED))
        }
    }

    fun addRouteCallback() {
        MediaRouter.getInstance(BaseApplication.getContext()).addCallback(
            mSelector,
            mMediaRouterCallback,
            1
        )
    }

    fun removeRouteCallback() {
        MediaRouter.getInstance(BaseApplication.getContext()).removeCallback(
            mMediaRouterCallback
        )
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    fun isConnected() = connected

    fun emitEvent(event: CastEvent) {
        // Each event is emitted in its own coroutine on the IO dispatcher, so delivery order
        // between events emitted close together is not guaranteed.
        scope.launch {
            events.emit(event)
        }
    }

    private fun getEvents(): MutableSharedFlow<CastEvent> {
        return events
    }

    /**
     * collectLatest cancels a still-running action when a newer event arrives. Collection ends
     * when the owner's lifecycleScope is cancelled.
     */
    fun collectEvents(lifecycleOwner: LifecycleSource, action: suspend (CastEvent) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            getEvents().collectLatest(action)
        }
    }

    fun getSelectedRoute(): MediaRouter.RouteInfo? {
        return selectedRoute
    }

    fun setSelectedRoute(selectedRoute: MediaRouter.RouteInfo?) {
        this.selectedRoute = selectedRoute
    }

    /**
     * Returns the live list itself, which the route callbacks and callers share and modify.
     */
    fun getRoutes(): ArrayList<MediaRouter.RouteInfo> {
        return routes
    }
}
