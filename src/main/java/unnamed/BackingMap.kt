package unnamed

/**
 * The map behind ValuesCollection (the values view of a map builder): a LinkedHashMap with the
 * value-side operations the view forwards to. Nothing freezes it, so it is always mutable and
 * checkIsMutable always passes.
 */
internal class BackingMap<K, V>(private val map: MutableMap<K, V> = LinkedHashMap()) {

    val size: Int
        get() = map.size

    fun isEmpty(): Boolean = map.isEmpty()

    fun containsValue(value: V): Boolean = map.containsValue(value)

    fun clear() {
        checkIsMutable()
        map.clear()
    }

    /** Iterates the values in key order; remove() drops the entry of the value last returned. */
    fun valueIterator(): MutableIterator<V> = map.values.iterator()

    /** Removes the first entry holding [value]; false when none does. */
    fun removeValue(value: V): Boolean {
        checkIsMutable()
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value == value) {
                iterator.remove()
                return true
            }
        }
        return false
    }

    fun checkIsMutable() {}
}
