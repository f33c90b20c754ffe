/*
 * Adapts MediaRouter's callback to RouteListener. Each of the four overridden route events goes
 * straight to the listener, and the router and any reason code are dropped.
 */
package unnamed

import androidx.mediarouter.media.MediaRouter

/** The MediaRouter callback CastManager registers: hands the route changes on to its RouteListener. */
class RouteCallbackAdapter(private val listener: RouteListener) : MediaRouter.Callback() {

    /**
     * The single added route is wrapped in a one-element list because the listener takes a list.
     */
    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
        listener.onRoutesAdded(listOf(route))
    }

    override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
        listener.onRouteSelected(route)
    }

    override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
        listener.onRouteUnselected(route)
    }

    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
        listener.onRouteRemoved(route)
    }
}
