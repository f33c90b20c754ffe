/*
 * Paints a circular arc, optionally ended by a triangular arrow, with no intrinsic size. Each
 * setting is a property over its own value from ArrayListFactory.mutableStateOf, with colors and
 * floats wrapped by ColorScheme.box and FloatUtils.box. onDraw builds a square around the center,
 * rotates the canvas by rotation, draws the trimmed arc, then calls drawArrow for its end before
 * restoring the canvas.
 */
package unnamed

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import kotlin.math.min

class SpinnerPainter : Painter() {

    var color: Long
        get() = (colorState.value as ColorScheme).unbox()
        set(value) { colorState.value = ColorScheme.box(value) }
    private val colorState = ArrayListFactory.mutableStateOf(ColorScheme.box(ColorScheme.defaultColor()))


    var alpha: Float
        get() = alphaState.value as Float
        set(value) { alphaState.value = value }
    private val alphaState = ArrayListFactory.mutableStateOf(1f)


    var radius: Float
        get() = (radiusState.value as FloatUtils).unbox()
        set(value) { radiusState.value = FloatUtils.box(value) }
    private val radiusState = ArrayListFactory.mutableStateOf(FloatUtils.box(FloatUtils.of(0f)))


    var strokeWidth: Float
        get() = (strokeWidthState.value as FloatUtils).unbox()
        set(value) { strokeWidthState.value = FloatUtils.box(value) }

    private val strokeWidthState = ArrayListFactory.mutableStateOf(FloatUtils.box(FloatUtils.of(5f)))

    var showArrow: Boolean
        get() = showArrowState.value as Boolean
        set(value) {
            showArrowState.value = value
        }

    private val showArrowState = ArrayListFactory.mutableStateOf(false)


    var arrowWidth : Float
        get() = (arrowWidthState.value as FloatUtils).unbox()
        set(value) {
            arrowWidthState.value = FloatUtils.box(value)
        }
    private val arrowWidthState = ArrayListFactory.mutableStateOf(FloatUtils.box(FloatUtils.of(0f)))


    var arrowHeight : Float
        get() = (arrowHeightState.value as FloatUtils).unbox()
        set(value) {
            arrowHeightState.value = FloatUtils.box(value)
        }
    private val arrowHeightState = ArrayListFactory.mutableStateOf(FloatUtils.box(FloatUtils.of(0f)))


    var scale: Float
        get() = scaleState.value as Float
        set(value) {
            scaleState.value = value
        }

    private val scaleState =  ArrayListFactory.mutableStateOf(1f)


    /**
     * Created on first use and reused; drawArrow resets it before every rebuild, so no earlier
     * triangle remains.
     */
    private val path by lazy { PathFactory.newPath().apply { this.setFillType(PathFillType.defaultType()) } }


    private fun DrawScope.drawArrow(
        startAngle: Float,
        sweep: Float,
        bounds: ContentRect
    ) {
        path.reset()
        // The triangle is built at the origin: arrowWidth times scale across the top, with its tip
        // at half that width and arrowHeight times scale below.
        path.moveTo(0f, 0f)
        path.lineTo(arrowWidth.toPx() * scale, 0f) // Top right
        path.lineTo((arrowWidth.toPx() * scale) / 2, arrowHeight.toPx() * scale) // Bottom middle

        // Move to half the width of the stroke, to ensure the arrow's centered vertically along the
        // tip of the stroke.
        val radiusOffset = (min(bounds.width(), bounds.height()) / 2f)
        // With bounds 50 wide and an arrow 4 px wide at scale 1, the triangle moves 25 right of
        // the center minus 2, centering it on the arc's rightmost point, then down by half the
        // stroke width.
        val strokeWidthOffset = (arrowWidth.toPx() * scale / 2f)
        path.translate(
            Offsets.of(
                x = radiusOffset + OffsetUtils.x(bounds.center()) - strokeWidthOffset,
                y = OffsetUtils.y(bounds.center()) + (strokeWidth.toPx() / 2f)
            )
        )
        path.close()

        val pivot = center
        drawContext.apply {
            val savedSize = size
            canvas.save()
            // This rotation stacks on the one onDraw applied, turning the triangle from the arc's
            // zero-angle point to where the sweep ends.
            transform.rotate(startAngle + sweep, pivot)

            drawPath(path, color, alpha)

            canvas.restore()
            size = savedSize
        }
    }

    override fun getIntrinsicSize_NH_jbRc(): Long = Sizes.unspecified()

    override fun DrawScope.onDraw() {
        val startAngle = rotation
        val pivot = center
        // Half the stroke is added so its inner edge lies at radius: radius 10 px and stroke 4 px
        // put the arc at 12 px inside a 24 px square.
        val arcRadius = radius.toPx() + strokeWidth.toPx() / 2f

        val arcBounds = ContentRect(
            left = OffsetUtils.x(SizeUtils.center(size)) - arcRadius,
            top = OffsetUtils.y(SizeUtils.center(size)) - arcRadius,
            right = OffsetUtils.x(SizeUtils.center(size)) + arcRadius,
            bottom = OffsetUtils.y(SizeUtils.center(size)) + arcRadius,
        )
        drawContext.apply {
            // Saving, then restoring canvas and size keeps the rotation from leaking into later
            // draws on this scope.
            val savedSize = size
            canvas.save()
            transform.rotate(startAngle, pivot)

            // Trims are fractions of a turn: trimStart 0.1 and trimEnd 0.35 with rotation 0 give a
            // 36 degree start and a 90 degree sweep; rotation cancels out of the sweep.
            val startArcAngle = (trimStart + startAngle) * 360f
            val sweepArcAngle = (trimEnd + startAngle) * 360f - startArcAngle

            drawArc(
                color = color,
                startAngle = startArcAngle,
                sweepAngle = sweepArcAngle,
                useCenter = false,
                topLeft = arcBounds.topLeft(),
                size = arcBounds.size(),
                alpha = alpha,
                style = Stroke(strokeWidth.toPx(), cap = StrokeCap.arcCap())
            )

            if (showArrow) {
                drawArrow(startArcAngle, sweepArcAngle, arcBounds)
            }

            canvas.restore()
            size = savedSize
        }
    }

    /**
     * Returning true signals that the painter applies alpha itself, through the value drawArc and
     * drawPath receive.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    var trimStart: Float // in fraction
        get() = trimStartState.value as Float
        set(value) { trimStartState.value = value }
    private val trimStartState = ArrayListFactory.mutableStateOf(0f)

    var trimEnd: Float // in fraction
        get() = trimEndState.value as Float
        set(value) { trimEndState.value = value }
    private val trimEndState = ArrayListFactory.mutableStateOf(0f)

    var rotation: Float
        get() = rotationState.value as Float
        set(value) { rotationState.value = value }
    private val rotationState = ArrayListFactory.mutableStateOf(0f)
}
