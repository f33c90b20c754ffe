package unnamed

import java.util.ArrayDeque

/** A FIFO queue holding at most [capacity] entries; offering to a full queue drops the oldest. */
class BoundedQueue<T>(private val capacity: Int) {
    private val entries = ArrayDeque<T>()

    fun offer(entry: T): Boolean {
        while (entries.size >= capacity && entries.isNotEmpty()) entries.pollFirst()
        return entries.offerLast(entry)
    }

    fun clear() {
        entries.clear()
    }
}
