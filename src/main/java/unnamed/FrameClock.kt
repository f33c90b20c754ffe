package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Frame clock that waits 16 ms on the main dispatcher and then passes the current
 * System.nanoTime() to the frame callback.
 */
object FrameClock : MonotonicFrameClock {
    override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = withContext(Dispatchers.Main) {
        // 16 ms is roughly one frame at 60 frames per second.
        delay(16L)
        // The timestamp is read after the delay.
        onFrame(System.nanoTime())
    }
}
