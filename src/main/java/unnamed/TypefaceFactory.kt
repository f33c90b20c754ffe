/*
 * Builds a typeface from a base family with an explicit weight and italic flag.
 */
package unnamed

import android.graphics.Typeface

internal object TypefaceFactory {
    fun createTypeface(typeface: Typeface, finalFontWeight: Int, finalFontStyle: Boolean): Typeface {
        return Typeface.create(typeface, finalFontWeight, finalFontStyle)
    }
}
