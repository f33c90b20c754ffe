/*
 * Provides List versions of joinToString and toSet that walk by index rather than with an
 * iterator. joinToString passes a new StringBuilder to fastJoinTo, and fastJoinTo writes each
 * element through appendElement.
 */
package unnamed

private fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
        if (transform != null) append(transform(element))
        else {
            // A null element also matches CharSequence?; per the Appendable contract, append then
            // writes "null".
            if (element is CharSequence?) append(element)
            else if (element is Char) append(element)
            else append(element.toString())
        }
    }

private fun <T, A : Appendable> List<T>.fastJoinTo(buffer: A, separator: CharSequence, prefix: CharSequence, postfix: CharSequence, limit: Int, truncated: CharSequence, transform: ((T) -> CharSequence)?): A {
    buffer.append(prefix);
    var count = 0;
    for (index in indices) {
        val element = get(index);
        // The separator is written before the limit check. With limit 2, the list [a, b, c]
        // becomes "a, b, ...".
        if (++count > 1) buffer.append(separator);
        if (limit >= 0 && count > limit) break;
        buffer.appendElement(element, transform);
    }
    // count only exceeds limit when the loop broke early, so truncated is added only when elements
    // were dropped.
    if (limit >= 0 && count > limit) buffer.append(truncated);
    buffer.append(postfix);
    return buffer;
}

public fun <T> List<T>.joinToString(separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "", limit: Int = -1, truncated: CharSequence = "...", transform: ((T) -> CharSequence)? = null): String = fastJoinTo(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()

public fun <T> List<T>.toSet(): Set<T> {
    // Sized to the list, so it does not resize while filling; duplicates collapse and list order
    // is not kept.
    val set = HashSet<T>(size);
    for (index in indices) set.add(get(index));
    return set;
}
