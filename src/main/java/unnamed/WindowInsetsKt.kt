package unnamed

import androidx.compose.runtime.Composable

/**
 * Creates a named [ST2] instance from the given insets.
 *
 * @param insets the insets to convert
 * @param name the name used for this inset
 */
fun windowInsetsOf(insets: OQ0, name: String): ST2 {
    // The insets are converted to SQ0 first, so ST2 never holds the raw OQ0.
    return ST2(insets.toInsets(), name)
}

/**
 * Insets of the system bars for the current composition.
 */
val K23.a.systemBars: K23
    @Composable get() = D33.x.c().f()

/**
 * Converts the insets to an [SQ0] value.
 */
fun OQ0.toInsets(): SQ0 {
    return SQ0(a_4, b, c, d)
}
