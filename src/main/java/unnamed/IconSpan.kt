package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Draws [drawable] (with its bounds already set) in place of the spanned character, centred on the
 * line, as the video mark before a title. A null drawable takes no room and draws nothing.
 */
class IconSpan(private val drawable: Drawable?) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        drawable?.bounds?.right ?: 0

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val icon = drawable ?: return
        canvas.save()
        canvas.translate(x, top + (bottom - top - icon.bounds.height()) / 2f)
        icon.draw(canvas)
        canvas.restore()
    }
}
