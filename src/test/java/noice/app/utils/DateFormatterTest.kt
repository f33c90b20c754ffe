package noice.app.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.DateFormatter

/** The player's clock and the durations shown on lists carry a full minute or hour into the next unit. */
class DateFormatterTest {
    @Test
    fun fullMinutesAndHoursCarryIntoTheNextUnit() {
        assertEquals("01:00:00", DateFormatter.formatHourMinuteSecond(3600))
        assertEquals("01:05:00", DateFormatter.formatHourMinuteSecond(3900))
        assertEquals("1 Jam", DateFormatter.formatDurationSeconds(3599))
        assertEquals("1 Hari", DateFormatter.formatDurationSeconds(86399))
    }
}
