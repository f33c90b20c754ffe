/*
 * A RecyclerView whose fading edge is kept only at the top: left, right and bottom strengths are
 * zero.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FadingEdgeTopRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    override fun getRightFadingEdgeStrength(): Float = 0f
    override fun getLeftFadingEdgeStrength(): Float = 0f
    override fun getBottomFadingEdgeStrength(): Float = 0f
}
