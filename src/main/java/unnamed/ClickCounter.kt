/*
 * Counts consecutive clicks: each event's first pointer change either extends the current run or
 * restarts it at one, judged against the previous event's first change by elapsed uptime and
 * distance.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerEvent

class ClickCounter(private val viewConfiguration: ViewConfiguration) {
    private var previousClick: PointerInputChange? = null

    var clickCount: Int = 0
        private set

    fun isWithinDistance(prevClick: PointerInputChange, newClick: PointerInputChange) =
        OffsetUtils.distance(OffsetUtils.minus(newClick.position, prevClick.position)) < 100

    fun isWithinTime(prevClick: PointerInputChange, newClick: PointerInputChange) =
        newClick.uptimeMillis - prevClick.uptimeMillis < viewConfiguration.doubleTapTimeoutMillis

    fun onPointerEvent(event: PointerEvent) {
        val previousClick = previousClick
        val click = event.changes[0]

        // With a 300 ms timeout, taps at 0, 200 and 400 ms that land under 100 apart give counts
        // 1, 2 and 3.
        if (previousClick != null &&
            isWithinTime(previousClick, click) &&
            isWithinDistance(previousClick, click)
        ) clickCount += 1 else clickCount = 1

        this.previousClick = click
    }
}
