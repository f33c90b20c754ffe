package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Data observer a DraggableAdapter registers while its list is attached to a window; it keeps the
 * list the adapter is attached to (set on attach, cleared on detach).
 */
class AdapterObserver : RecyclerView.AdapterDataObserver() {
    private var recyclerView: RecyclerView? = null

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }
}
