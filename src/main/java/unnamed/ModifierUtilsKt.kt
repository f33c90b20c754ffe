package unnamed

import androidx.compose.ui.Modifier

/**
 * Returns the result of [predicate] for this element.
 */
fun Modifier.Element.any(predicate: (Modifier.Element) -> Boolean): Boolean {
    return predicate(this)
}

/**
 * Applies [operation] to [initial] and this element.
 */
fun <R> Modifier.Element.fold(initial: R, operation: (R, Modifier.Element) -> R): R {
    // A single element gives operation exactly one call, and that result is returned.
    return operation(initial, this)
}
