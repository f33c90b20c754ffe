package unnamed

class IteratorEntry(
    private val parentIterator: MapEntriesIterator, key: Any?, value: Any?
) : BaseMapEntry(key, value), MutableMap.MutableEntry<Any?, Any?> {

    override var value: Any? = value

    // Updates this entry and writes the new value through to the backing map
    override fun setValue(newValue: Any?): Any? {
        val oldValue = value

        value = newValue

        // Keeps the entry and the parent map in step; the previous value is returned, as
        // MutableEntry requires.
        parentIterator.setValue(key, newValue)
        return oldValue
    }
}
