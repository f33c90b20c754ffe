/*
 * Applies a fixed letter spacing to spanned text for both drawing and measuring. It divides by
 * text size times horizontal scale, so spacing 2 with size 20 and scale 1 gives 0.1.
 */
package unnamed

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class LetterSpacingSpan(private val spacing: Float) : MetricAffectingSpan() {

    fun applyLetterSpacing(paint: TextPaint) {
        val scaledDensity = paint.textSize * paint.textScaleX
        // A zero size or scale would divide by zero, so the paint keeps its current spacing.
        if (scaledDensity != 0f) {
            paint.letterSpacing = spacing / scaledDensity
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        applyLetterSpacing(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyLetterSpacing(textPaint)
    }
}
