package unnamed

import android.text.InputFilter
import android.text.Spanned

class LowerCaseInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source != null) {
            // Iterate over the characters in the source
            for (i in start until end) {
                val char = source[i]
                // The first uppercase character lowercases the source range with Locale.ROOT. Any
                // spans in source are dropped.
                if (Character.isUpperCase(char)) {
                    return source.subSequence(start, end).toString().lowercase()
                }
            }
        }
        return null // allow the text unchanged
    }
}
