/*
 * Finds by reflection the VERSION_CODES constant name equal to SDK_INT, or returns "null" when
 * none matches.
 */
package unnamed

import android.os.Build

fun getCurrentSdkVersion(): String {
    return Build.VERSION_CODES::class.java.fields.firstOrNull { field ->
        field.getInt(Any()) == Build.VERSION.SDK_INT
    }?.name.toString()
}
