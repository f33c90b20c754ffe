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
            for (i in source.indices) {
                val char = source[i]
                // The first uppercase character lowercases the whole source with Locale.ROOT. Any
                // spans in source are dropped.
                if (Character.isUpperCase(char)) {
                    return String(source.toString().toCharArray()).lowercase()
                }
            }
        }
        return null // allow the text unchanged
    }
}
