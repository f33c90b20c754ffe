/*
 * Pairs one notification type with an enabled flag, neither nullable.
 */
package noice.app.modules.profile.model

data class NotificationPreferenceRequest(
        val notificationType: String,
        val isEnabled: Boolean
)
