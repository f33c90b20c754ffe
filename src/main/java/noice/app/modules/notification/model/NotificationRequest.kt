/*
 * Pairs a list of notification ids with an optional read flag.
 */
package noice.app.modules.notification.model

data class NotificationRequest(
    val ids: List<String>?,
    val isRead: Boolean? = null
)
