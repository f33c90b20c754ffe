/*
 * Contract for registering a SetCollection listener and for comparing keys through isSameKey,
 * which implementations define. SetCollection exposes a mutable set as a read-only Collection,
 * while its add, remove, removeAll, retainAll and clear write straight to that set. Because it is
 * a set, adding an element that is already present returns false.
 */
package unnamed

interface Registry2<T : Any> {

    fun addListener(listener: SetCollection)
    fun isSameKey(key: T, other: T): Boolean

    class SetCollection(val set: MutableSet<Any?> = mutableSetOf()) : Collection<Any?> {
        fun addElement(element: Any?): Boolean = set.add(element)

        fun add(element: Any?): Boolean = addElement(element)

        override val size: Int
            get() = set.size

        fun clear() = set.clear()

        override fun contains(element: Any?): Boolean = set.contains(element)

        override fun containsAll(elements: Collection<Any?>): Boolean = set.containsAll(elements)

        override fun isEmpty(): Boolean = set.isEmpty()

        override fun iterator(): Iterator<Any?> = set.iterator()

        fun remove(element: Any?): Boolean = set.remove(element)

        fun removeAll(slotIds: Collection<Any?>): Boolean = set.removeAll(slotIds)

        fun retainAll(slotIds: Collection<Any?>): Boolean = set.retainAll(slotIds)
    }
}
