package unnamed

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive

val AwaitPointerEventScope.allPointersUp: Boolean
    get() = currentEvent.changes.none { it.pressed }

/**
 * Waits until all pointers are up.
 */
suspend fun AwaitPointerEventScope.awaitAllPointersUp() {
    // Returns at once when the current event shows no pressed pointer, without waiting for another
    // event.
    if (allPointersUp) return

    do {
        // Reads at the Final pass, so the other passes have seen each event first.
        val anyPressed = awaitPointerEvent(PointerEventPass.Final).changes.any { it.pressed }
    } while (anyPressed)
}

/**
 * Runs the handler again and again while the caller is active,
 * waiting for all pointers to be up after each run.
 */
suspend fun PointerInputScope.observePointerInput(handler: suspend AwaitPointerEventScope.() -> Unit) {
    // Captured outside the scope so the loop checks the caller's activity, not the inner scope's.
    val context = coroutineContext
    awaitPointerEventScope {
        while (context.isActive) {
            try {
                handler()
                awaitAllPointersUp()
            } catch (e: CancellationException) {
                // Cancellation of a single run restarts the loop after the pointers lift. It is
                // rethrown only when the caller itself is no longer active.
                if (!context.isActive) throw e
                awaitAllPointersUp()
            }
        }
    }
}
