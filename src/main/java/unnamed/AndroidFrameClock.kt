/*
 * Implements a Compose frame clock on the Android Choreographer, which is fetched once on the main
 * thread so that frame callbacks run there. Each withFrameNanos call posts one callback and
 * resumes the caller with the block's result or exception.
 */
package unnamed

import android.view.Choreographer
import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/** [ContextElement] implementation that defers to [android.view.Choreographer]. */
internal object AndroidFrameClock : MonotonicFrameClock {
    private val choreographer = runBlocking(Dispatchers.Main.immediate) { Choreographer.getInstance() }
    override suspend fun <R> withFrameNanos(block: (Long) -> R): R = suspendCancellableCoroutine { continuation ->
        val callback = Choreographer.FrameCallback { nanoTime ->
            val result = runCatching { block(nanoTime) }
            continuation.resumeWith(result)
        }

        choreographer.postFrameCallback(callback)
        // Removing the callback on cancellation stops the block from running after the caller has
        // gone.
        continuation.invokeOnCancellation { choreographer.removeFrameCallback(callback) }
    }
}
