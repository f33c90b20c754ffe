/*
 * A grid layout manager that turns off predictive item animations and logs, rather than throws,
 * any IndexOutOfBoundsException raised while laying out children.
 */
package noice.app.layoutmanagers

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomGLManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    /**
     * Returning false means RecyclerView skips the pre-layout pass used for predictive animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler,state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("Exception", e.message.toString())
        }
    }
}
