/*
 * Pairs a notification type name with an optional active flag.
 */
package noice.app.modules.profile.model

data class NotificationType(
        val type: String?,
        val isActive: Boolean?
)
