/*
 * Holds child views only so they can be drawn: it measures to 0×0 and does no layout. It hands its
 * children to ViewGroup's draw loop only during a dispatchDraw pass in which some child's s()
 * returns true. Compose can also draw a single child onto its own canvas through
 * drawChildWithLayer.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewLayer
import noice.app.R

internal open class DrawOnlyViewGroup(context: Context) : ViewGroup(context) {
    init {
        clipChildren = false
        setTag(R.id.hide_in_inspector_tag, true)
    }

    /**
     * Reporting zero children outside the flagged window keeps ViewGroup's own child iteration
     * from drawing anything.
     */
    override fun getChildCount(): Int = if (allowChildDraw) super.getChildCount() else 0

    private var allowChildDraw = false

    fun drawChildWithLayer(canvas: ComposeCanvas, child: View, drawingTime: Long) {
        super.drawChild(canvas.toAndroidCanvas(), child, drawingTime)
    }

    override fun dispatchDraw(canvas: Canvas) {
        for (i in 0 until super.getChildCount()) {
            val child = getChildAt(i)
            // Every child is cast to ViewLayer, so any other view type added here throws.
            val shouldDrawOwnerChild = (child as ViewLayer).s()
            if (shouldDrawOwnerChild) {
                allowChildDraw = true
                try {
                    super.dispatchDraw(canvas)
                } finally {
                    allowChildDraw = false
                }
                // One super.dispatchDraw call draws every child, so the loop stops after the first
                // child whose s() returns true.
                break
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Do not invoke super
        this.setMeasuredDimension(0, 0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Do not invoke super
    }
}
