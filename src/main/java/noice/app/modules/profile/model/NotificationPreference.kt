/*
 * Holds one user's notification settings as a nullable list of per-type enabled flags.
 */
package noice.app.modules.profile.model

data class NotificationPreference(
        val id: String?,
        val userId: String?,
        val preferences: List<Preference?>?
) {
    data class Preference(
            val isEnabled: Boolean?,
            val notificationType: String?
    )
}
