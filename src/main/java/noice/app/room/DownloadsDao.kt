/*
 * Declares storage and queries for downloaded content, keyed by content id and user id.
 */
package noice.app.room

import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

interface DownloadsDao {
    fun addDownload(downloads: Downloads)

    fun deleteDownload(downloads: Downloads)

    /**
     * With no signed-in user the default user id is an empty string, evaluated anew at each call.
     */
    fun isDownloaded(contentId: String, userId: String = PrefUtils.user?.id ?: ""): Downloads?

    fun getDownloadedContents(contentIds: List<String>, userId: String = PrefUtils.user?.id ?: ""): List<Content>

    suspend fun getAllDownloadedContent(limit: Int, userId: String = PrefUtils.user?.id ?: ""): Content

    fun getDownloadedContent(contentId: String): Content?

    fun shouldRemoveFromManager(contentId: String): Int

    fun clearDownloadsFromDb()
}
