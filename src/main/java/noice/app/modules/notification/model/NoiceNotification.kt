/*
 * Wraps a notification's payload, read state and selection flag, with equality and hashing based
 * only on notificationId.
 */
package noice.app.modules.notification.model

data class NoiceNotification(
    val userId: String?,
    val notificationId: String?,
    val isRead: Boolean?,
    val data: NotificationData?,
    var createdAt: String?,
    var isSelected: Boolean
) {
    /**
     * Builds a key instance that matches any full notification with the same id.
     */
    constructor(notificationId: String) : this(null, notificationId, null, null, null, false)

    // Notifications are identified by their id alone
    override fun equals(other: Any?): Boolean {
        return if (other is NoiceNotification) {
            return notificationId == other.notificationId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // A null id hashes to zero, matching equals treating two null ids as equal.
        return notificationId?.hashCode() ?: 0
    }
}
