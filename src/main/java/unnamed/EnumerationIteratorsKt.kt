package unnamed

/** Provide an iterator which iterates over the enumeration.
 * The returned iterator is read-only. */
public fun <T> java.util.Enumeration<T>.asIterator(): Iterator<T> = object : Iterator<T> {

    override fun hasNext(): Boolean = this@asIterator.hasMoreElements()

    // Past the end, this throws just as nextElement does.
    override fun next(): T = this@asIterator.nextElement()
}
