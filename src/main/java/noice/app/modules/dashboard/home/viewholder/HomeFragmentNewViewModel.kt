/*
 * Forwards home-screen requests to repositories and returns their results unchanged, keeping no
 * state of its own. Segments, media actions and dashboard data go to the injected dashboard
 * repository, while notifications go to a repository built here.
 */
package noice.app.modules.dashboard.home.viewholder

import androidx.lifecycle.LiveData
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.rest.Resource
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.profile.repository.NotificationApiRepository
import unnamed.BaseViewModel

class HomeFragmentNewViewModel(private val dashboardApiRepository: DashboardApiRepository) : BaseViewModel() {

    /**
     * Built by the view model instead of injected, so callers cannot supply their own.
     */
    private val notificationRepository = NotificationApiRepository()

    fun loadHomeContent(map: HashMap<String, String>, type: String, isRefreshing: Boolean): LiveData<Resource<BaseModel<List<HomeSegment>>>?> {
        return dashboardApiRepository.getHomeSegment(map, type, isRefreshing)
    }

    fun loadNotifications(map: HashMap<String, String>, cachingConstant: String?): LiveData<Resource<Any>?> {
        return notificationRepository.getNotifications(map, cachingConstant)
    }

    fun submitMediaAction(mediaAction: MediaAction) = dashboardApiRepository.submitMediaAction(mediaAction)

    fun loadDashboardData() = dashboardApiRepository.getDashboard()
}
