/*
 * Pairs a composition local with a value to provide and an enabled flag.
 */
package unnamed

import androidx.compose.runtime.CompositionLocal

class ProvidedValue(
    val compositionLocal: CompositionLocal<*>,
    val value: Any?,
    val enabled: Boolean,
)
