/*
 * A linear layout manager that disables predictive item animations and logs any Exception from
 * laying out children instead of letting it reach RecyclerView.
 */
package noice.app.layoutmanagers

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomLLManager(context: Context
                      , orientation: Int, reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler,state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("Exception", e.message.toString())
        } catch (e: Exception) {
            Log.e("Exception", e.message.toString())
        }
    }
}
