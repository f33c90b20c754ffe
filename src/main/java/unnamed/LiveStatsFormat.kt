package unnamed

import java.text.NumberFormat
import java.util.Locale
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

/** A count with Indonesian thousands separators, e.g. "1500" gives "1.500"; text that is not a number is kept. */
fun formatCount(count: String): String =
    count.toLongOrNull()?.let { NumberFormat.getIntegerInstance(Locale("in", "ID")).format(it) } ?: count
