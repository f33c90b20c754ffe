package unnamed

/**
 * The name most screens give the notification permission helper (same constructor, same use).
 */
typealias PermissionRequester = NotificationPermissionHelper
