/*
 * Reports how much space the app and its media use, and deletes the download folder. Each public
 * method returns a LiveData from the liveData builder, so its work runs once an observer becomes
 * active and it emits a single value. Both size methods measure the same downloads and content
 * folders under the ExoplayerUtils download directory through the shared recursive size helper.
 * loadStorageStats builds a new StorageInfo from the system storage-stats service, while
 * loadStorageInfo fills in a caller's StorageInfo from DeviceStorage.
 */
package unnamed

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import noice.app.exoplayer.ExoplayerUtils
import noice.app.modules.profile.model.StorageInfo

/**
 * A [BaseViewModel] that loads storage usage figures and clears downloaded content.
 */
class StorageUsage : BaseViewModel() {

    fun clearDownloads(ctx: Context): LiveData<Boolean> {
        return liveData {

            val downloadDir = File(ExoplayerUtils.getDownloadDirectory(), "downloads")
            // Deletion runs on the IO dispatcher; false means some entry could not be removed,
            // though others may already be gone.
            val deleted = withContext(Dispatchers.IO) { downloadDir.deleteRecursively() }
            // Download records are cleared only after the folder deletion fully succeeded.
            if (deleted) ExoplayerUtils.removeDownloads(ctx)
            emit(deleted)
        }
    }

    fun loadStorageStats(ctx: Context): LiveData<StorageInfo?> {
        return liveData(Dispatchers.IO) {

            val storageStatsManager = ctx.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val appInfo = ctx.packageManager.getApplicationInfo(ctx.packageName, 0)
            // Stats are queried for this app's own uid on the volume it is installed on.
            val stats = storageStatsManager.queryStatsForUid(appInfo.storageUuid, appInfo.uid)

            val downloadDir = File(ExoplayerUtils.getDownloadDirectory(), "downloads")
            val contentCacheDir = File(ExoplayerUtils.getDownloadDirectory(), "content")

            // Arguments are, in order: cache bytes, app bytes, total and free bytes of the default
            // volume, downloads folder size and content folder size.
            val storageInfo = StorageInfo(stats.cacheBytes, stats.appBytes,
                    storageStatsManager.getTotalBytes(StorageManager.UUID_DEFAULT),
                    storageStatsManager.getFreeBytes(StorageManager.UUID_DEFAULT),
                    computeDirSize(downloadDir), computeDirSize(contentCacheDir)
                    )
            emit(storageInfo)
        }
    }

    fun loadStorageInfo(storageInfo: StorageInfo): LiveData<StorageInfo> {
        return liveData(Dispatchers.IO) {
            // On any exception the same object is emitted, possibly with only the fields set
            // before the failure updated.
            try {
                storageInfo.let {
                    it.totalSpace = DeviceStorage.getTotalSpace()
                    it.freeBytes = DeviceStorage.getFreeSpace()

                    val downloadDir = File(ExoplayerUtils.getDownloadDirectory(), "downloads")
                    val contentCacheDir = File(ExoplayerUtils.getDownloadDirectory(), "content")

                    it.downloadSize = computeDirSize(downloadDir)
                    it.contentCacheSize = computeDirSize(contentCacheDir)

                }

                emit(storageInfo)

            } catch (e: Exception) {
                e.printStackTrace()

                emit(storageInfo)
            }
        }
    }

    private fun computeDirSize(dir: File): Long {
        var result: Long = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // result is assigned only after the whole sum completes, so a walk that fails
                // midway discards its partial total.
                result = Files.walk(dir.toPath()).use { stream -> stream.mapToLong { it.toFile().length() }.sum() }
            } catch (e: Exception) {
                // The size stays 0 when the tree can't be walked
            }
        } else {
            // listFiles gives null for a missing path or a non-directory, leaving 0; e.g. a
            // 100-byte file plus a subfolder holding a 50-byte file totals 150.
            val fileList = dir.listFiles()
            if (fileList != null) {
                for (i in fileList.indices) {
                    result += if (fileList[i].isFile) {
                        // Sum the file size in bytes
                        fileList[i].length()
                    } else {
                        // Recursive call for anything that isn't a plain file
                        computeDirSize(fileList[i])
                    }
                }
            }

        }

        return result
    }
}
