/*
 * Body of a report submission, where reportType is optional and defaults to null.
 */
package noice.app.modules.chat.report

data class ReportCommentRequest(
    val entityId: String,
    val entityType: String,
    val message: String,
    val reportType: String? = null
)
