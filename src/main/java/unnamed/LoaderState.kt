package unnamed

import android.os.SystemClock
import noice.app.model.ExoNotificationData

/**
 * The player's buffering (loader) state as PlaybackTracker follows it from SHOW_LOADER / END_LOADER
 * events: whether the loader shows, for which item, and since when (elapsed realtime, ms).
 */
class LoaderState {

    private var buffering = false
    private var bufferingData: ExoNotificationData? = null
    private var bufferStartMs = 0L

    fun onBufferStart(exoData: ExoNotificationData?) {
        buffering = true
        bufferingData = exoData
        bufferStartMs = SystemClock.elapsedRealtime()
    }

    fun onBufferEnd() {
        buffering = false
        bufferingData = null
        bufferStartMs = 0L
    }
}
