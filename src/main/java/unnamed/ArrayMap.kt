package unnamed

/**
 * Sparse storage keyed by int index. Size counts only the non-null slots.
 */
internal class ArrayMap(
    private var items: Array<Any?>,
    initialSize: Int,
) : Sg() {
    constructor() : this(arrayOfNulls(20), 0)

    override var size: Int = initialSize
        private set

    private fun ensureCapacity(index: Int) {
        // The array grows by doubling, or further when the key lies beyond twice the current length.
        // With 20 slots, keys up to 39 grow it to 40.
        if (items.size <= index) items = items.copyOf(maxOf(items.size * 2, index + 1))
    }

    override operator fun set(
        key: Int,
        value: Any,
    ) {
        ensureCapacity(key)
        // Size grows only when an empty slot is filled. Overwriting a key leaves it unchanged.
        if (items[key] == null)
            size++
        items[key] = value
    }

    /**
     * A key beyond the array reads as null instead of throwing.
     */
    override operator fun get(key: Int): Any? = items.getOrNull(key)

    override fun iterator(): Iterator<Any> =
        object : AbstractIterator<Any>() {
            private var index = -1

            // Non-null values are yielded in ascending key order, and null slots are skipped.
            override fun computeNext(): Unit {
                do {
                    index++
                } while (index < items.size && items[index] == null)
                if (index >= items.size) done() else setNext(items[index] as Any)
            }
        }

    companion object
}
