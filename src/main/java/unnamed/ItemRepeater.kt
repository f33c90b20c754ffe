/*
 * Expands a list so each item repeats count times in order; counts of zero or less drop it.
 */
package unnamed

import java.util.ArrayList

fun List<RepeatedItem>.repeatByCount(): List<RepeatedItem> {
    val result = ArrayList<RepeatedItem>()
    result.ensureCapacity(size)
    for (item in this) {
        repeat(item.count) { result.add(item) }
    }
    result.trimToSize()
    return result
}
