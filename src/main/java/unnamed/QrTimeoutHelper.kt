package unnamed

import android.os.Handler
import android.os.Looper
import noice.app.utils.PrefUtils
import java.util.concurrent.TimeUnit

/**
 * Limits how long one login QR code is shown. [start] asks for a fresh code at once (onRefresh)
 * and calls onTimeout when the code's time is up: the CDN config's qrLoginConfig.timeoutMillis,
 * or one minute without it. Starting again restarts the clock; [stop] cancels it.
 */
class QrTimeoutHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var timeout: Runnable? = null

    fun start(onRefresh: () -> Unit, onTimeout: () -> Unit) {
        stop()
        onRefresh()
        val millis = PrefUtils.getCdnConfig()?.qrLoginConfig?.timeoutMillis ?: TimeUnit.MINUTES.toMillis(1)
        timeout = Runnable { onTimeout() }.also { handler.postDelayed(it, millis) }
    }

    fun stop() {
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
    }
}
