package noice.app.layoutmanagers

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomGLManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun U1(): Boolean {
        return false
    }

    override fun f1(recycler: RecyclerView.w, state: RecyclerView.B) {
        // An IndexOutOfBoundsException from the superclass call is logged and swallowed. Any other
        // exception still propagates.
        try {
            super.f1(recycler,state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("Exception", e.message.toString())
        }
    }
}
