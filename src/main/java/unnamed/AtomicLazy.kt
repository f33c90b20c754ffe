package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A lazy value whose result is published with an atomic compare-and-set on its value field.
 * The initializer may run more than once under contention, but only the first stored result is kept.
 */
@Suppress("UNCHECKED_CAST")
class AtomicLazy<T>(initializer: () -> T) : Lazy<T>, Serializable {
    @Volatile
    private var initializer: (() -> T)? = initializer
    // The updater below looks this field up by its name
    @Volatile
    private var b: Any? = UNINITIALIZED_VALUE

    private val lock = UNINITIALIZED_VALUE

    companion object {
        private val valueUpdater = AtomicReferenceFieldUpdater.newUpdater(
                AtomicLazy::class.java,
                Any::class.java,
                "b")
    }

    private fun writeReplace(): Any {
        // Serializes the computed value, forcing initialization first.
        return InitializedLazy(value)
    }

    override val value: T
        get() {
            val _v1 = b
            if (_v1 !== UNINITIALIZED_VALUE) {
                return _v1 as T
            }

            val initializerValue = initializer
            // if we see null in initializer here, it means that the value is already set by another thread
            if (initializerValue != null) {
                val newVal = initializerValue()
                // Only the first thread to swap out UNINITIALIZED_VALUE stores its result; threads
                // that lose the race fall through and return the stored value.
                if (valueUpdater.compareAndSet(this, UNINITIALIZED_VALUE, newVal)) {
                    // Cleared only after the value is stored, so later callers skip the
                    // initializer and whatever it captured can be freed.
                    initializer = null
                    return newVal
                }
            }
            return b as T
        }

    override fun isInitialized() = b !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
