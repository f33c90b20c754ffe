/*
 * Posts itself to the main-thread handler a delay after start, then calls back with a timing flag
 * and the token from start; cancel drops a pending run.
 */
package unnamed

import android.os.Handler
import android.os.Looper

class DelayedCallback(
    private val delay: Long = 1000L,
    private val callback: (Boolean, Any?) -> Unit
) : Runnable {

    private var startTime: Long = 0
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var token: Any? = null

    fun start(token: Any?) {
        this.token = token
        startTime = System.currentTimeMillis()
        handler.postDelayed(this, delay)
    }

    fun cancel() {
        handler.removeCallbacks(this)
    }

    override fun run() {
        // True when more than delay minus 500 ms has elapsed, so over 500 ms for 1000.
        if (System.currentTimeMillis() > startTime + delay - 500) {
            callback(true, token)
        } else {
            callback(false, token)
        }
    }

    companion object
}
