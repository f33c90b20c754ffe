/*
 * Builds download notifications for the play, retry and in-progress states, all routed through
 * buildNotificationWithOptions. The play and retry builders make one action button and a tap
 * intent from the DownloadNotificationData, using the catalog title as the title and the content
 * title as the body. The progress builder first folds a list of downloads into one percentage and
 * adds a cancel button. One NotificationCompat.Builder is reused for every call, so each build
 * resets actions, icon, color, title, intent, style, progress and flags.
 */
package unnamed

import com.google.android.exoplayer2.offline.Download
import androidx.core.content.ContextCompat
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import noice.app.R
import noice.app.exoplayer.DownloadAction
import noice.app.exoplayer.DownloadNotificationData
import noice.app.exoplayer.ExoplayerUtils

class DownloadNotificationHelper(context: Context, channelId: String) {

    /**
     * Built on the application context, so the builder holds that context rather than the one
     * passed in.
     */
    private val builder: NotificationCompat.Builder = NotificationCompat.Builder(context.applicationContext, channelId)

    fun buildPlayNotification(context: Context, icon: Int?, notificationData: DownloadNotificationData?, notificationId: Int): Notification {
        // The button intent and the tap intent both carry the content id and the notification id;
        // with null data the content id is null.
        val intent = ExoplayerUtils.createPendingIntent("noice.app.PLAY_DOWNLOAD", true, notificationData?.contentId, notificationId)
        val buttons = arrayListOf(DownloadAction(context.getString(R.string.play), intent))
        return buildNotification(
            context,
            icon,
            ExoplayerUtils.createPendingIntent("OPEN_DOWNLOADS", false, notificationData?.contentId, notificationId),
            notificationData?.catalogTitle,
            notificationData?.contentTitle,
            buttons
        )
    }

    fun buildRetryNotification(context: Context, icon: Int, notificationData: DownloadNotificationData?, notificationId: Int): Notification {
        val intent = ExoplayerUtils.createPendingIntent("noice.app.RETRY_DOWNLOAD", true, notificationData?.contentId, notificationId)
        val buttons = arrayListOf(DownloadAction(context.getString(R.string.retry_ind), intent))
        return buildNotification(
            context,
            icon,
            ExoplayerUtils.createPendingIntent("OPEN_CONTENT_PAGE", false, notificationData?.contentId, notificationId),
            notificationData?.catalogTitle,
            notificationData?.contentTitle,
            buttons
        )
    }

    fun buildNotification(context: Context,
                          icon: Int?,
                          pendingIntent: PendingIntent?,
                          title: String?,
                          content: String?,
                          buttons: ArrayList<DownloadAction>): Notification {
        // Defaults for a static notification: a max of 0 with a determinate bar removes any
        // progress bar left on the shared builder, and the notification is not ongoing and alerts
        // only once.
        return buildNotificationWithOptions(context, icon, pendingIntent, title, content, 0, 0, false, false, true, buttons)
    }

    fun buildNotificationWithOptions(
                                               context: Context,
                                               icon: Int?,
                                               pendingIntent: PendingIntent?,
                                               title: String?,
                                               content: String?,
                                               maxProgress: Int,
                                               currentProgress: Int,
                                               indeterminateProgress: Boolean,
                                               ongoing: Boolean,
                                               onlyAlertOnce: Boolean,
                                               buttons: ArrayList<DownloadAction>): Notification {
        // Without this, buttons from earlier builds would pile up, because addAction appends to
        // the reused builder.
        builder.clearActions()
        for (button in buttons) {
            // Every button gets the same download icon; only its label and intent differ.
            builder.addAction(R.drawable.ic_download, button.name, button.pendingIntent)
        }

        if (icon != null) {
            builder.setSmallIcon(icon)
        } else {
            builder.setSmallIcon(R.drawable.ic_noice_logo_notification)
        }
        builder.setColor(ContextCompat.getColor(context, R.color.dull_yellow))
        builder.setContentTitle(title)
        builder.setContentIntent(pendingIntent)
        // Null content sets the style to null, dropping any big-text body kept from an earlier
        // build.
        builder.setStyle(content?.let { NotificationCompat.BigTextStyle().bigText(content) })

        builder.setProgress(maxProgress, currentProgress, indeterminateProgress)
        builder.setOngoing(ongoing)
        builder.setOnlyAlertOnce(onlyAlertOnce)
        builder.setAutoCancel(true)
        val notification = builder.build()
        // Makes sure the built notification is dismissed when tapped, alongside setAutoCancel on
        // the builder.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }

    fun buildProgressNotification(context: Context, icon: Int?, notificationData: DownloadNotificationData?, downloads: List<Download>): Notification {
        var totalPercentage =0.0f
        var downloadTaskStillRunning = false
        var allPercentagesUnknown = true
        var anyBytesDownloaded = false
        // This first counts the downloads restarting or downloading. After the loop it is replaced
        // by their average percentage.
        var progress = 0
        for (download in downloads) {
            // Only downloads restarting or downloading count toward the combined progress.
            when (download.state) {
                Download.STATE_RESTARTING,
                Download.STATE_DOWNLOADING -> {
                    val percentDownloaded = download.percentDownloaded
                    // -1 marks an unknown percentage
                    if (percentDownloaded != -1f) {
                        allPercentagesUnknown = false
                        totalPercentage += percentDownloaded
                    }
                    anyBytesDownloaded = anyBytesDownloaded or (download.bytesDownloaded > 0)
                    progress++
                    downloadTaskStillRunning = true
                }
            }
        }

        val indeterminateProgress: Boolean
        if (downloadTaskStillRunning) {
            // Averages over the counted downloads, where an unknown percentage adds nothing but
            // still counts. For example, 40% and 60% give 100 / 2 = 50, while -1 and 60% give 60 /
            // 2 = 30.
            progress = (totalPercentage / progress).toInt()
            // Shows an indeterminate bar only when no percentage is known but bytes have arrived.
            // With no percentages and no bytes, the bar stays determinate at 0.
            indeterminateProgress = allPercentagesUnknown && anyBytesDownloaded
        } else {
            progress = 0
            // Nothing is restarting or downloading, for example when all downloads are queued or
            // finished, so the bar is indeterminate at 0.
            indeterminateProgress = true
        }
        val intent = ExoplayerUtils.createPendingIntent("noice.app.CANCEL_DOWNLOAD", true, notificationData?.contentId)
        val buttons = arrayListOf(DownloadAction(context.getString(R.string.cancel_ind).uppercase(), intent))
        val pendingIntent = ExoplayerUtils.createPendingIntent("OPEN_CONTENT_PAGE", false, notificationData?.contentId)
        // Falls back to the generic downloading string when there is no catalog title.
        val title = notificationData?.catalogTitle ?: context.getString(R.string.downloading)
        // Progress is out of 100, the notification is ongoing so it can't be swiped away, and
        // onlyAlertOnce is false.
        return buildNotificationWithOptions(context, icon, pendingIntent, title, notificationData?.contentTitle, 100, progress, indeterminateProgress, true, false, buttons)
    }
}
