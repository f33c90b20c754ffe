package unnamed

import java.util.concurrent.TimeUnit
import noice.app.BaseApplication
import noice.app.R

/**
 * Labels of the room summary statistics by type: 1 duration, 2 participants, 3 chats, 4 reactions, 5 shares
 * (index 0 is unused).
 */
fun getStatLabels(): List<String> {
    val context = BaseApplication.getContext()
    return listOf(
        "",
        context.getString(R.string.live_stat_duration),
        context.getString(R.string.live_stat_participants),
        context.getString(R.string.live_stat_chats),
        context.getString(R.string.live_stat_reactions),
        context.getString(R.string.live_stat_shares),
    )
}

/** A duration in milliseconds in the room's long form, e.g. "01 Jam : 20 Menit : 05 Detik". */
fun formatDuration(millis: Long): String = LiveRoomHelper.formatLongDuration(TimeUnit.MILLISECONDS.toSeconds(millis))

/** A count as its decimal string, as LiveStats' summary expects: "1500" stays "1500". */
fun formatCount(count: String): String = count
