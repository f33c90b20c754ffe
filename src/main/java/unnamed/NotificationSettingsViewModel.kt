package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import noice.app.model.generics.BaseModel
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.profile.model.NotificationPreference
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.modules.profile.model.NotificationType
import noice.app.modules.profile.repository.NotificationApiRepository
import noice.app.rest.Resource

/**
 * The notification centre and the notification settings: the user's notifications (paged), the
 * unread count (reset by marking all read), deleting notifications, the notification types and the
 * user's preferences for them. The types and preferences load once, when first read.
 */
@Suppress("UNCHECKED_CAST")
class NotificationSettingsViewModel(
    private val repository: NotificationApiRepository = NotificationApiRepository()
) : ViewModel() {

    val notificationTypes: LiveData<Resource<List<NotificationType>?>?> by lazy {
        repository.loadNotifications() as LiveData<Resource<List<NotificationType>?>?>
    }

    val preferences: LiveData<Resource<NotificationPreference?>?> by lazy {
        repository.loadSettings() as LiveData<Resource<NotificationPreference?>?>
    }

    fun updatePreference(request: NotificationPreferenceRequest) =
        repository.updatePreferences(request) as LiveData<Resource<Any?>?>

    fun fetchNotifications(map: HashMap<String, String>, cacheKey: String?) =
        repository.getNotifications(map, cacheKey)

    fun deleteNotifications(request: NotificationRequest) =
        repository.postNotification(request) as LiveData<Resource<Any?>?>

    fun fetchNotificationCount(request: NotificationRequest) =
        repository.updateNotification(request) as LiveData<Resource<Any?>?>
}
