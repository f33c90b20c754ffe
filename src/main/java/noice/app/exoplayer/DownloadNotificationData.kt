/*
 * Holds the nullable identifiers and titles that describe one download.
 */
package noice.app.exoplayer

data class DownloadNotificationData(
    val contentId: String?,
    val catalogTitle: String?,
    val contentTitle: String?,
    val source: String?
)
