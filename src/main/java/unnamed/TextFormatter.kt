package unnamed

import java.util.Locale

/**
 * Text formats shared by the date helpers and the live-room bindings.
 */
object TextFormatter {

    /** The locale dates are formatted in unless a caller passes another: the device's. */
    @JvmStatic
    fun defaultLocale(): Locale = Locale.getDefault()

    /** A count with thousands separators (see formatCount); text that is not a number is kept. */
    @JvmStatic
    fun format(count: String): String = formatCount(count)
}
