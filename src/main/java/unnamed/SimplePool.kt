package unnamed

import androidx.core.util.Pools.Pool

/** A simple non-synchronized pool of objects.  */
open class SimplePool<T : Any>(maxPoolSize: Int) :
    Pool<T> {
    /**
     * Used as a stack: slots below size hold instances, all others are null.
     */
    private val items: Array<Any?>
    private var size = 0

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     *
     * @throws IllegalArgumentException If the max pool size is less than or equal to zero.
     */
    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    /**
     * Returns the most recently released instance, or null when empty.
     */
    override fun acquire(): T? {
        if (size > 0) {
            val lastItemIndex = size - 1
            val instance = items[lastItemIndex] as T
            // Cleared so the pool holds no reference to an object it has handed out.
            items[lastItemIndex] = null
            --size
            return instance
        }
        return null
    }

    override fun release(instance: T): Boolean {
        // Identity check that throws IllegalStateException on a double release, scanning all
        // pooled items.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            ++size
            return true
        }
        // When full, the instance is not kept.
        return false
    }

    private fun isInPool(instance: T): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
