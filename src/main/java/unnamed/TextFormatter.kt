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

    /** True when the text is a whole number, e.g. a gift quantity "3"; null, empty or "abc" give false. */
    @JvmStatic
    fun isNumeric(value: String?): Boolean = value?.toLongOrNull() != null

    /** True when the text is neither null nor blank. */
    @JvmStatic
    fun hasValue(value: String?): Boolean = !value.isNullOrBlank()

    /** The product of a coin price and a quantity, both given as text, e.g. "20" and "3" give "60"; null when either is not a number. */
    @JvmStatic
    fun multiplyPrice(price: String?, quantity: String?): String? {
        val p = price?.toLongOrNull() ?: return null
        val q = quantity?.toLongOrNull() ?: return null
        return (p * q).toString()
    }

    /** A coin price with Indonesian thousands separators, as format; null stays null. */
    @JvmStatic
    fun formatPrice(price: String?): String? = price?.let { format(it) }
}
