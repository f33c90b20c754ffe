/*
 * Runs the app's downloads as a foreground service built on ExoPlayer's DownloadService, which
 * refreshes its progress notification about once a second. The download manager comes from the
 * application object. A listener attached to it posts a separate play notification when a download
 * completes, or a retry notification when one fails. Notification content is read from JSON that
 * each download request carries in its data bytes. Removing the app's task restarts pending
 * downloads and then stops the service.
 */
package noice.app.exoplayer

import android.app.Notification
import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.gson.Gson
import noice.app.BaseApplication
import noice.app.R
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import unnamed.DownloadNotificationHelper
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.android.exoplayer2.util.Util

/**
 * The arguments are foreground notification id 1, a 1000 ms update interval, the channel id and
 * name, and 0 for no channel description.
 */
class ExoplayerDownloadService :
    DownloadService(
        1,
        1000,
        "download_channel",
        R.string.exo_download_notification_channel_name,
        0) {

  class DownloadNotificationListener(
      context: Context, notificationHelper: DownloadNotificationHelper, notificationId: Int) :
      DownloadManager.Listener {
    private val applicationContext: Context = context.applicationContext
    private val notificationHelper: DownloadNotificationHelper = notificationHelper
    private var notificationId: Int = notificationId

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
      val downloadData: DownloadNotificationData? = ExoplayerUtils.getDownloadData(download)
      // Takes the current id and advances it on every event, even for states that post nothing, so
      // each completion or failure gets its own notification. Ids start at 2, passed in from
      // getDownloadManager, so they stay clear of the foreground id 1.
      val notificationId: Int = this.notificationId++
      when (download.state) {
        Download.STATE_COMPLETED ->
            NotificationUtil.setNotification(
                applicationContext,
                notificationId,
                notificationHelper.buildPlayNotification(
                    applicationContext, null, downloadData, notificationId))
        Download.STATE_FAILED ->
            NotificationUtil.setNotification(
                applicationContext,
                notificationId,
                notificationHelper.buildRetryNotification(
                    applicationContext,
                    R.drawable.ic_download_failed,
                    downloadData,
                    notificationId))
        else -> {}
      }
    }
  }

  override fun getDownloadManager(): DownloadManager {
    val app: BaseApplication = application as BaseApplication
    val manager = app.getDownloadManager()

    // The !! throws if no helper is returned.
    val notificationHelper = ExoplayerUtils.getDownloadNotificationHelper(this)!!
    manager.addListener(
        DownloadNotificationListener(
            this, notificationHelper, 2)
    )

    return manager
  }

  override fun getScheduler(): PlatformScheduler {
    // Job id 1 identifies the platform job that resumes downloads once their requirements are met.
    return PlatformScheduler(this, 1)
  }

  override fun onTaskRemoved(rootIntent: Intent) {
    ExoplayerUtils.restartPendingDownloads()
    stopSelf()
  }

  override fun getForegroundNotification(
      downloads: MutableList<Download>,
      notMetRequirements: Int
  ): Notification {
    // This runs on every foreground notification refresh, so the tracker receives the current list
    // each time, not only when a download finishes.
    BaseApplication.instance.getDownloadTracker().notifyDownloadCompleted(downloads)
    val downloadData: DownloadNotificationData? = findNotificationData(downloads)

    return ExoplayerUtils.getDownloadNotificationHelper(this)!!
        .buildProgressNotification(
            this,
            null,
            downloadData,
            downloads)
  }

  /**
   * Only the first download in STATE_DOWNLOADING is used. It returns null when nothing is
   * downloading or that request has no data; otherwise the data is read as UTF-8 JSON and mapped
   * by Gson onto DownloadNotificationData.
   */
  fun findNotificationData(downloads: MutableList<Download>): DownloadNotificationData? {
    var download = downloads.firstOrNull { it.state == Download.STATE_DOWNLOADING }
    val jsonData = download?.request?.data
    return if (jsonData != null) {
      val json = Util.fromUtf8Bytes(jsonData)
      Gson().fromJson(json, DownloadNotificationData::class.java)
    } else {
      null
    }
  }
}
