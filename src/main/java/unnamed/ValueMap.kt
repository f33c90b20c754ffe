/*
 * Keeps an insertion-ordered map keyed by Int; lookup passes one entry to NullCast.check and
 * always returns null.
 */
package unnamed

class ValueMap {
    val map: Map<Int, Any?> = LinkedHashMap()

    fun lookup(
        iPtr: Int,
        value: String,
    ): Unit? {
        NullCast.check(map[iPtr])
        return null
    }
}
