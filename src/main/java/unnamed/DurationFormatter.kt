package unnamed

import java.util.Locale
import java.util.concurrent.TimeUnit

/** Elapsed times (ad position and length, playback time) as clock text. */
object DurationFormatter {

    /**
     * [millis] as elapsed time laid out by [pattern]: "HH" hours, "mm" minutes, "ss" seconds, each
     * two digits. Without "HH" the minutes run past 59 ("mm:ss" of 75 minutes is "75:00").
     * Negative values count as zero.
     */
    fun formatDuration(millis: Long, pattern: String): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0L))
        val hasHours = pattern.contains("HH")
        val hours = if (hasHours) totalSeconds / 3600 else 0L
        val minutes = if (hasHours) (totalSeconds % 3600) / 60 else totalSeconds / 60
        val seconds = totalSeconds % 60
        return pattern
            .replace("HH", String.format(Locale.US, "%02d", hours))
            .replace("mm", String.format(Locale.US, "%02d", minutes))
            .replace("ss", String.format(Locale.US, "%02d", seconds))
    }
}
