/*
 * Declares Retrofit endpoints for the current user's notifications and notification preferences.
 * Each is a suspend call that takes the raw Authorization value and returns the full Response
 * around a BaseModel envelope.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.generics.BaseModel
import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.profile.model.NotificationPreference
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.modules.profile.model.NotificationType

import retrofit2.Response
import retrofit2.http.*

interface NotificationApiInterface {

    @GET("v1/user-notification/me")
    suspend fun getNotifications(
            @Header("Authorization") token: String?,
            @QueryMap map: HashMap<String, String>
    ): Response<BaseModel<List<NoiceNotification>>>

    // Retrofit's @DELETE cannot carry a body, so the generic @HTTP form with hasBody = true sends
    // the NotificationRequest on a DELETE. This is the same path that markAllRead PUTs to.
    @HTTP(method = "DELETE", path = "v1/user-notification/me", hasBody = true)
    suspend fun deleteNotifications(
            @Header("Authorization") token: String?,
            @Body body: NotificationRequest
    ): Response<BaseModel<Any>>

    @PUT("v1/user-notification/me")
    suspend fun markAllRead(
            @Header("Authorization") token: String?,
            @Body body: NotificationRequest
    ): Response<BaseModel<Any>>

    // Reading and updating preferences share one path, and the PUT returns the updated
    // NotificationPreference.
    @GET("v1/notification-preference/me")
    suspend fun getNotificationPreferences( @Header("Authorization") token: String?): Response<BaseModel<NotificationPreference>>

    @PUT("v1/notification-preference/me")
    suspend fun updateNotificationPreference(
            @Header("Authorization") token: String?,
            @Body body: NotificationPreferenceRequest
    ): Response<BaseModel<NotificationPreference>>


    @GET("v1/notification-type")
    suspend fun getNotificationTypes(
            @Header("Authorization") token: String?,
    ): Response<BaseModel<List<NotificationType>>>
}
