/*
 * Helpers that run code on a given Looper's thread, name player state codes, and read a version
 * string by reflection.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object MainThreadRunner {

    fun runOnLooper(applicationLooper: Looper, function: () -> Unit) {
        // Calls already on that Looper's thread run at once; calls from any other thread are
        // posted and run later.
        if (Thread.currentThread() != applicationLooper.thread) {
            Handler(applicationLooper).post { function() }
        } else {
            function()
        }
    }

    // Player state codes 1 to 4
    fun getPlayerStateName(state: Int) = when (state) {
        1 -> "Idle"
        2 -> "Buffering"
        3 -> "Ready"
        4 -> "Ended"
        else -> "Unknown PlayerState"
    }

    fun getVersionName(): String {
        return try {
            // A missing or inaccessible field yields "unknown".
            val sdkVersionField = SdkVersion::class.java.getField("a")
            sdkVersionField.get(null) as String
        } catch (e1: NoSuchFieldException) {
            "unknown"
        } catch (e2: IllegalAccessException) {
            "unknown"
        }
    }
}
