package unnamed

import android.os.Handler
import android.os.Looper
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldTracker {

    /**
     * Weak keys: the set does not keep objects alive, and entries drop out once collected.
     * Membership uses the objects' equals and hashCode. Not synchronized.
     */
    @JvmField
    val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmField
    var enabled = false

    /** Enables tracking. Until this is called, reported throwables are ignored. */
    @JvmStatic
    fun enable() {
        enabled = true
    }

    /**
     * Reports the given throwable as caught due to problems with the given object.
     *
     * When enabled, the object is marked as tracked and, if diagnostics are enabled, the
     * throwable is recorded and sent. On debug builds it is also rethrown on the main thread.
     */
    @JvmStatic
    fun reportThrowable(crash: Throwable?, obj: Any) {
        if (!enabled) {
            return
        }
        // Marked before the diagnostics check, so isTracked holds even when diagnostics are off.
        trackedObjects.add(obj)
        if (Diagnostics.isEnabled()) {
            ExceptionRecorder.record(crash)
            ErrorReport.Factory.create(crash, ErrorReport.Category.CrashShield).send()
        }
        rethrowOnMainThread(crash)
    }

    @JvmStatic
    fun isDebugBuild(): Boolean {
        return false
    }

    /**
     * Returns true if the given object has been reported to have caused crashes, and false
     * otherwise.
     */
    @JvmStatic
    fun isTracked(obj: Any): Boolean {
        return trackedObjects.contains(obj)
    }

    @JvmStatic
    fun rethrowOnMainThread(exception: Throwable?) {
        if (isDebugBuild()) {
            // Posting moves the throw to the main thread, outside any try/catch around the caller.
            Handler(Looper.getMainLooper()).post { throw RuntimeException(exception) }
        }
    }
}
