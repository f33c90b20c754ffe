/*
 * Keeps a measured Long computed from the resolved style, density and font resolver, and measures
 * again only when update receives different inputs.
 */
package unnamed

import androidx.compose.ui.text.font.f
import androidx.compose.ui.text.m

class FontMeasureCache(
    var layoutDirection: LayoutDirection,
    var density: Density,
    var fontFamilyResolver: f.b,
    var resolvedStyle: m,
    var typeface: Any
) {
    /**
     * Measured once when the object is built, so value is ready before the first update.
     */
    private var cachedValue: Long = measure()

    fun measure(): Long =
        measureDefaultTextSize(resolvedStyle, density, fontFamilyResolver)

    val value: Long get() = cachedValue

    fun update(
        layoutDirection: LayoutDirection,
        density: Density,
        fontFamilyResolver: f.b,
        resolvedStyle: m,
        typeface: Any
    ) {

        // Inputs are compared with equals; if any one of the five differs, all of them are
        // replaced and the value is measured again, while identical inputs keep the cached value.
        if (layoutDirection != this.layoutDirection ||
            density != this.density ||
            fontFamilyResolver != this.fontFamilyResolver ||
            resolvedStyle != this.resolvedStyle ||
            typeface != this.typeface
        ) {
            this.layoutDirection = layoutDirection
            this.density = density
            this.fontFamilyResolver = fontFamilyResolver
            this.resolvedStyle = resolvedStyle
            this.typeface = typeface
            this.cachedValue = measure()
        }
    }
}
