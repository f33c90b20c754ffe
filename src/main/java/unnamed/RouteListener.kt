package unnamed

import androidx.mediarouter.media.MediaRouter

/** What CastManager wants to hear from the media router about cast routes. */
interface RouteListener {
    fun onRoutesAdded(routeInformation: List<MediaRouter.RouteInfo>)
    fun onRouteSelected(routeInfo: MediaRouter.RouteInfo)
    fun onRouteUnselected(routeInfo: MediaRouter.RouteInfo)
    fun onRouteRemoved(route: MediaRouter.RouteInfo)
}
