package noice.app.modules.live.feature.details

import android.content.Context
import noice.app.BaseApplication
import noice.app.modules.live.model.LiveRoom

/**
 * The room reminders this device keeps: the room ids the user asked to be reminded of, with each
 * room's start time, title and image, in the app's "room_reminders" preferences.
 */
class RoomReminder {
    private val prefs
        get() = BaseApplication.getAppContext()
            .getSharedPreferences("room_reminders", Context.MODE_PRIVATE)

    /** True when the room is being streamed right now. */
    fun isRoomLive(room: LiveRoom?): Boolean = room?.status == "live"

    fun isReminderSet(roomId: String?): Boolean = prefs.contains(roomId.orEmpty())

    fun setReminder(roomId: String?, scheduledAt: String?, title: String?, icon: String?) {
        prefs.edit().putString(roomId.orEmpty(), listOf(scheduledAt, title, icon).joinToString("\n") { it.orEmpty() })
            .apply()
    }

    fun removeReminder(roomId: String?) {
        prefs.edit().remove(roomId.orEmpty()).apply()
    }
}
