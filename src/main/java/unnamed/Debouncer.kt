package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs its listener once input has paused for [delay] ms: every [start] restarts the wait, [cancel]
 * drops a pending run. The listener gets true when the pause really lasted the whole delay.
 */
class Debouncer(val delay: Long = 500L) : Runnable {

    val handler = Handler(Looper.getMainLooper())

    /** When the input last changed (set by [start]). */
    var lastInputTime = 0L

    private var listener: ((Boolean) -> Unit)? = null

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun start() {
        lastInputTime = System.currentTimeMillis()
        handler.removeCallbacks(this)
        handler.postDelayed(this, delay)
    }

    fun cancel() {
        handler.removeCallbacks(this)
    }

    override fun run() {
        listener?.invoke(System.currentTimeMillis() - lastInputTime >= delay)
    }
}
