package unnamed

import android.util.Log

/**
 * Debug log named after the calling object: log(caller, message, tag) writes a line under tag (the
 * caller's class name when no tag is given); logError writes the throwable with its stack trace.
 */
object AdsLogger {

    fun log(caller: Any?, message: String, tag: String? = null) {
        Log.d(tag ?: caller?.javaClass?.simpleName ?: "AdsLogger", message)
    }

    fun logError(caller: Any?, throwable: Throwable) {
        Log.e(caller?.javaClass?.simpleName ?: "AdsLogger", throwable.message, throwable)
    }
}
