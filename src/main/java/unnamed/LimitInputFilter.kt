package unnamed

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the text at most [maxLength] characters long, like InputFilter.LengthFilter, and calls
 * [onLimitReached] whenever typed or pasted input had to be cut or dropped (the gift quantity
 * field shows its "max quantity" message then).
 */
class LimitInputFilter(
    private val maxLength: Int,
    private val onLimitReached: () -> Unit
) : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val keep = maxLength - ((dest?.length ?: 0) - (dend - dstart))
        return when {
            // Fits: the input is accepted unchanged.
            keep >= end - start -> null
            keep <= 0 -> {
                onLimitReached()
                ""
            }
            else -> {
                onLimitReached()
                source?.subSequence(start, start + keep)
            }
        }
    }
}
