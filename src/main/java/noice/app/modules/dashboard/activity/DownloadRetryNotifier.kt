/*
 * Re-queues a download from its stored record, labelled with the source "Notification_Retry".
 */
package noice.app.modules.dashboard.activity

import noice.app.BaseApplication

internal class DownloadRetryNotifier(private val contentId: String) {
    suspend fun retry() {
        // This is a suspending lookup by content id. When no stored record is found, no download
        // is queued.
        val content = BaseApplication.getApplication().appDatabase.downloadsDao()
            .getDownloadedContent(contentId)
        if (content != null) {
            BaseApplication.getApplication().getDownloadTracker()
                .enqueueDownload(null, content, "Notification_Retry")
        }
    }
}
