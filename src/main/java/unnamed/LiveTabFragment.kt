package unnamed

import noice.app.modules.dashboard.model.Route
import unnamed.TabRootFragment.Companion.withRoot

/**
 * Root of the live tab (shown with the remote bottom-nav config): the live home page, with the
 * page of the config's [Route] opened above it when the tab is selected.
 */
class LiveTabFragment : TabRootFragment() {

    private var shownRoute: Route? = null

    /**
     * Opens [route]'s page on this tab, once per route: selecting the tab again keeps what the
     * user has open. A null route leaves the live home page.
     */
    fun setRoute(route: Route?) {
        if (route == null || route == shownRoute || childFragmentManager.backStackEntryCount > 0) return
        shownRoute = route
        route.handleRouteClick(requireContext())
    }

    companion object {
        fun newInstance(): LiveTabFragment = LiveTabFragment().withRoot(LiveHomeFragment())
    }
}
