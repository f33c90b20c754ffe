/*
 * Builds sets from varargs: hashSetOf, linkedSetOf and mutableSetOf presize through mapCapacity
 * and fill through addAllTo, while setOf and optimizeReadOnlySet return the shared empty set when
 * there are no elements.
 */
package unnamed

fun <T> emptySet(): Set<T> {
    return EmptyReadOnlySet
}

fun <T> hashSetOf(vararg elements: T): HashSet<T> {
    return CollectionExtensions.addAllTo(
        elements, HashSet<T>(
            MapUtils.mapCapacity(
                elements.size
            )
        )
    )
}

fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> {
    return CollectionExtensions.addAllTo(
        elements, LinkedHashSet<T>(
            MapUtils.mapCapacity(
                elements.size
            )
        )
    )
}

/**
 * The result is a LinkedHashSet, so iteration follows insertion order.
 */
fun <T> mutableSetOf(vararg elements: T): MutableSet<T> {
    return CollectionExtensions.addAllTo(
        elements, LinkedHashSet<T>(
            MapUtils.mapCapacity(
                elements.size
            )
        )
    )
}

fun <T> optimizeReadOnlySet(set: Set<T>): Set<T> {
    when (set.size) {
        0 -> return ListUtils.emptySet<T>()
        // A single-element set is replaced by a singleton; larger sets are returned unchanged.
        1 -> return ListUtils.singleton<T>(set.iterator().next())
        else -> return set
    }
}

fun <T> setOf(vararg elements: T): Set<T> {
    return if (elements.size > 0) ArraySequences.toSet<T>(elements) else ListUtils.emptySet<T>()
}
