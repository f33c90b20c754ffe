/*
 * Ticks each second and clears a shared flag for hosts once under five minutes remain or the room
 * has ended; finishing always clears it.
 */
package noice.app.modules.live.activity

import android.os.CountDownTimer
import kotlin.jvm.internal.Ref

class RoomTimeoutTimer(millis: Long, private val flag: Ref.BooleanRef, private val activity: RoomSettingsActivity) : CountDownTimer(millis, 1000L) {
    override fun onFinish() {
        flag.element = false
    }

    override fun onTick(millisUntilFinished: Long) {
        if (flag.element && activity.role == "host") {
            // Integer division: 299,999 ms gives 4, so the flag drops. Once false, later ticks
            // never set it back.
            flag.element = (millisUntilFinished / 60000) >= 5 && !activity.liveStreamManager.isRoomEnded(activity.liveRoom)
        }
    }
}
