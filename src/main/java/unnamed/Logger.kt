/*
 * Forwards tagged messages to android.util.Log at info, warning or error level. error and
 * logException both write at error level with an optional throwable.
 */
package unnamed

import android.util.Log

/** The download code's log lines, written to logcat. */
object Logger {

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    fun logException(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
