package unnamed

import android.os.Trace

object TraceHelper {
    /**
     * Always returns null. The value only pairs with endSection.
     */
    fun beginSection(name: String): Any? {
        Trace.beginSection(name)
        return null
    }

    // The token is ignored; the innermost open section is closed.
    @Suppress("UNUSED_PARAMETER")
    fun endSection(token: Any?) {
        Trace.endSection()
    }
}
