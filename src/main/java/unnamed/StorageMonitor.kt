package unnamed

import android.os.Environment

/** Reports the device's app storage, as a (free bytes, total bytes) pair, to the callback given. */
object StorageMonitor {

    fun addCallback(callback: OnResultListener<Any?>) {
        val dataDir = Environment.getDataDirectory()
        callback.onResult(Pair(dataDir.freeSpace, dataDir.totalSpace))
    }
}
