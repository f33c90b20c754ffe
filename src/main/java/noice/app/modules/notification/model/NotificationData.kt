/*
 * Holds mutable notification text, HTML variants, image and entity references; all default to null
 * except parentId, which is empty.
 */
package noice.app.modules.notification.model

data class NotificationData(
    var title: String? = null,
    var htmlTitle: String? = null,
    var body: String? = null,
    var htmlBody: String? = null,
    var image: String? = null,
    var entityType: String? = null,
    var entitySubType: String? = null,
    var entityId: String? = null,
    var isManual: Boolean? = null,
    var isHtml: Boolean? = null,
    var type: String? = null,
    var parentId: String = ""
)
