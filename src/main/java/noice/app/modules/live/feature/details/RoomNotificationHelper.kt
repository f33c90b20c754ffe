package noice.app.modules.live.feature.details

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import noice.app.BaseApplication
import noice.app.R

/**
 * The notification that stands for a live room reminder, on the "reminder_notify" channel, one per
 * room (its id is the room id's hash).
 */
class RoomNotificationHelper private constructor() {

    private val manager: NotificationManager
        get() = BaseApplication.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Shows the reminder of room [roomId]: its [title] and start time [scheduledAt]. */
    fun sendReminderNotification(roomId: String?, scheduledAt: String?, title: String?, icon: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(BaseApplication.getAppContext(), CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_noice_logo_notification)
            .setContentTitle(title.orEmpty())
            .setContentText(scheduledAt.orEmpty())
            .setAutoCancel(true)
            .build()
        manager.notify(roomId.hashCode(), notification)
    }

    fun deleteReminderNotification(roomId: String?) {
        manager.cancel(roomId.hashCode())
    }

    companion object {
        const val CHANNEL_ID = "reminder_notify"
        private val helper by lazy { RoomNotificationHelper() }

        fun getInstance(): RoomNotificationHelper = helper
    }
}
