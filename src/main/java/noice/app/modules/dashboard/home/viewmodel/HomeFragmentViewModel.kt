/*
 * Lets the home screen fetch notifications and the user's subscriptions through two injected
 * repositories, passing each request map straight through.
 */
package noice.app.modules.dashboard.home.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.coins.repository.SubscriptionRepository
import noice.app.modules.profile.repository.NotificationApiRepository
import unnamed.BaseViewModel

class HomeFragmentViewModel(private val notificationApiRepository: NotificationApiRepository,
                            private val subscriptionRepository: SubscriptionRepository) : BaseViewModel() {

    /**
     * Returns LiveData<*>, so callers must cast the emitted value before using it.
     */
    fun loadNotifications(map: HashMap<String, String>, cachingConstant: String?): LiveData<*> {
        return notificationApiRepository.getNotifications(map, cachingConstant)
    }

    fun loadSubscriptions(map: HashMap<String, String>): LiveData<*> {
        return subscriptionRepository.getUserSubscription(map)
    }
}
