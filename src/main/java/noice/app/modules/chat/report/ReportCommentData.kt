/*
 * Holds one report record: the reporter, the reported entity, the message, an active flag and
 * timestamps.
 */
package noice.app.modules.chat.report

data class ReportCommentData(
    var createdAt: String,
    var entityId: String,
    var entityType: String,
    var id: String,
    var isActive: Boolean,
    var message: String,
    var updatedAt: String,
    var userId: String,
    var userName: String
)
