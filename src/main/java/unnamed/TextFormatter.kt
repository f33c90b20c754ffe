package unnamed

import java.text.NumberFormat
import java.util.Locale

/**
 * Text formats shared by the date helpers and the live-room bindings.
 */
object TextFormatter {

    /** The locale dates are formatted in unless a caller passes another: the device's. */
    @JvmStatic
    fun defaultLocale(): Locale = Locale.getDefault()

    /** A count with Indonesian thousands separators, e.g. "1500" gives "1.500"; text that is not a number is kept. */
    @JvmStatic
    fun format(count: String): String =
        count.toLongOrNull()?.let { NumberFormat.getIntegerInstance(Locale("in", "ID")).format(it) } ?: count
}
