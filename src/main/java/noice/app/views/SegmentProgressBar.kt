/*
 * Draws a rounded background bar and stacks up to four colored segments on it from left to right,
 * each segment's width proportional to its progress value over max. Colors, progress values,
 * corner radius and max come from styled attributes at construction and can be changed through
 * setters, and progress setters redraw at once. The drawn width is cached in viewWidth and
 * refreshed on size changes, and every shape is built in one reused Path and RectF.
 */
package noice.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import noice.app.R

class SegmentProgressBar : View {

    companion object {
        const val segmentGap = 8
        val defaultBackgroundColor = Color.parseColor("#ffffff")
        val defaultPrimaryColor = Color.parseColor("#4285F4")
        val defaultSecondaryColor = Color.parseColor("#FAD810")
        val defaultTertiaryColor = Color.parseColor("#1DB551")
        val defaultQuaternaryColor = Color.parseColor("#707070")
    }

    /**
     * Cached from width by updateWidth; segment positions scale against this value, not the live
     * width.
     */
    private var viewWidth = 0f
    private var cornerRadius = 6f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val path = Path()
    private var backgroundColor = 0
    private var primaryColor = 0
    private var secondaryColor = 0
    private var tertiaryColor = 0
    private var quaternaryColor = 0
    /**
     * Denominator for every segment width, so all progress values share this scale; it defaults to
     * 100 when the attribute is absent.
     */
    private var max = 0f

    private var primaryProgress = 0f
    private var secondaryProgress = 0f
    private var thirdProgress = 0f
    private var fourthProgress = 0f

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attributes are read by index into the styleable array, each with a fallback default, and
        // the typed array is recycled afterwards.
        with(context.obtainStyledAttributes(
            attrs,
            R.styleable.SegmentProgressBar, 0, 0)) {
            backgroundColor = getColor(0, defaultBackgroundColor)
            primaryColor = getColor(5, defaultPrimaryColor)
            secondaryColor = getColor(7, defaultSecondaryColor)
            tertiaryColor = getColor(9, defaultTertiaryColor)
            quaternaryColor = getColor(2, defaultQuaternaryColor)
            primaryProgress = getFloat(6, 0f)
            secondaryProgress = getFloat(8, 0f)
            thirdProgress = getFloat(10, 0f)
            fourthProgress = getFloat(3, 0f)
            cornerRadius = getDimensionPixelSize(1, 6).toFloat()
            max = getFloat(4, 100f)
            recycle()
        }
    }

    /**
     * Builds a rectangle with a separate radius for each corner and fills it with the given paint;
     * the shared path is reset first so shapes from earlier calls are not drawn again.
     */
    fun drawRoundRect(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        topLeftCorner: Float,
        topRightCorner: Float,
        bottomLeftCorner: Float,
        bottomRightCorner: Float,
        paint: Paint
    ) {
        // addRoundRect takes an x and a y radius per corner in clockwise order starting top-left,
        // so each radius appears twice and bottom-right comes before bottom-left.
        val corners = floatArrayOf(
            topLeftCorner, topLeftCorner,
            topRightCorner, topRightCorner,
            bottomRightCorner, bottomRightCorner,
            bottomLeftCorner, bottomLeftCorner
        )
        path.reset()
        // Indexed assignment on RectF sets left, top, right and bottom in one call.
        rect[left, top, right] = bottom
        path.addRoundRect(rect, corners, Path.Direction.CW)
        path.close()
        canvas.drawPath(path, paint)
    }

    fun updateWidth() {
        viewWidth = width.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // draw background on the whole segment
        paint.color = backgroundColor
        drawRoundRect(
            canvas,
            0f,
            0f,
            viewWidth,
            height.toFloat(),
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            paint
        )

        // draw the 4 segments on top of the background
        // primary
        paint.color = primaryColor
        // Example: viewWidth 200, max 100 and progress 30 give 60 px; only the left corners are
        // rounded, since this segment starts at the bar's left edge.
        val primarySegmentWidth = viewWidth / max * primaryProgress
        drawRoundRect(
            canvas,
            0f,
            0f,
            primarySegmentWidth,
            height.toFloat(),
            cornerRadius,
            0f,
            cornerRadius,
            0f,
            paint
        )

        // secondary
        paint.color = secondaryColor
        val secondarySegmentWidth = viewWidth / max * secondaryProgress
        // Each later segment starts where the previous one ended, so with primary at 60 px and
        // secondary 20 (40 px) it spans 60 to 100.
        val secondarySegmentStartX = primarySegmentWidth
        val secondarySegmentEndX = secondarySegmentStartX + secondarySegmentWidth
        drawRoundRect(
            canvas,
            secondarySegmentStartX,
            0f,
            secondarySegmentEndX,
            height.toFloat(),
            0f,
            0f,
            0f,
            0f,
            paint
        )

        // tertiary
        paint.color = tertiaryColor
        val tertiarySegmentWidth = viewWidth / max * thirdProgress
        val tertiarySegmentStartX = secondarySegmentEndX
        val tertiarySegmentEndX = tertiarySegmentStartX + tertiarySegmentWidth
        drawRoundRect(
            canvas,
            tertiarySegmentStartX,
            0f,
            tertiarySegmentEndX,
            height.toFloat(),
            0f,
            0f,
            0f,
            0f,
            paint
        )

        // quaternary, its right corners are rounded only when it reaches the end
        paint.color = quaternaryColor
        val quaternarySegmentWidth = viewWidth / max * fourthProgress
        val quaternarySegmentStartX = tertiarySegmentEndX
        val quaternarySegmentEndX = quaternarySegmentStartX + quaternarySegmentWidth
        // Continuing the example with third and fourth at 25 each, the end is 60 + 40 + 50 + 50 =
        // 200, which reaches viewWidth, so the right corners round; any shorter total leaves them
        // square.
        val corner = if (quaternarySegmentEndX >= viewWidth) cornerRadius else 0f
        drawRoundRect(
            canvas,
            quaternarySegmentStartX,
            0f,
            quaternarySegmentEndX,
            height.toFloat(),
            0f,
            corner,
            0f,
            corner,
            paint
        )
    }

    /**
     * Keeps viewWidth in step with layout and redraws at the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateWidth()
    }

    /**
     * Only stores the value; it shows on the next redraw, such as one from a progress setter or a
     * size change.
     */
    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
    }

    fun setFourthProgress(value: Float) {
        fourthProgress = value
        invalidate()
    }

    /**
     * Like setCornerRadius, only stored until the next redraw.
     */
    fun setMax(max: Float) {
        this.max = max
    }

    fun setPrimaryProgress(value: Float) {
        primaryProgress = value
        invalidate()
    }

    fun setSecondaryProgress(value: Float) {
        secondaryProgress = value
        invalidate()
    }

    fun setThirdProgress(value: Float) {
        thirdProgress = value
        invalidate()
    }
}
