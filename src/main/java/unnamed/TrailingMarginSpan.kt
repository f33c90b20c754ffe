package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * A [LeadingMarginSpan] that shifts the last line of the text by its
 * measured leading and trailing widths when that line is trailing.
 */
class TrailingMarginSpan : LeadingMarginSpan {

    /**
     * No space is reserved; the span only moves how the last line is drawn.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return 0
    }

    override fun drawLeadingMargin(
        canvas: Canvas?,
        paint: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean, layout: Layout?
    ) {
        // Without a layout or paint, nothing is shifted.
        layout ?: return
        paint ?: return

        val startLine = layout.getLineForOffset(start)
        val isLastLine = startLine == layout.getLineCount() - 1

        if (isLastLine && layout.isLineTrailing(startLine)) {
            val offset = layout.measureLeading(startLine, paint) + layout.measureTrailing(startLine, paint)
            // A zero offset would not move anything, so no translation is done.
            if (offset != 0f) {
                canvas!!.translate(offset, 0f)
            }
        }
    }
}
