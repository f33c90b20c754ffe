/*
 * Lowercases everything, then title-cases only the first character, so "hELLO wORLD" becomes
 * "Hello world".
 */
package unnamed

import java.util.Locale

fun String.capitalizeWords() =
        lowercase(Locale.ROOT).replaceFirstChar { it.titlecase() }
