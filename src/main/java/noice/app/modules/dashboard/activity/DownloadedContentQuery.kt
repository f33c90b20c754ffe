/*
 * Suspending lookup of one downloaded content record by id, returning null when none is stored.
 */
package noice.app.modules.dashboard.activity

import noice.app.BaseApplication
import noice.app.modules.podcast.model.Content

internal class DownloadedContentQuery(private val contentId: String) {
    suspend fun query(): Content? =
        BaseApplication.getApplication().appDatabase.downloadsDao()
            .getDownloadedContent(contentId)
}
