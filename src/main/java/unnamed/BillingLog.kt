package unnamed

import android.util.Log

/**
 * Writes a debug line of the billing flow under the given tag.
 */
fun logMessage(message: String, tag: String) {
    Log.d(tag, message)
}
