/*
 * Wraps ItemTouchHelper so that which gestures run comes from a Builder, while each row's holder
 * decides whether its drag or swipe flags apply. Callback keeps the builder's settings and passes
 * moves, swipes and the end of every gesture to the adapter. build() creates the helper, attaches
 * it to the list and gives the adapter a listener that starts a drag on request.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * androidx ItemTouchHelper set up for a list whose adapter is a [DraggableAdapter]: a drag moves the
 * row (DraggableAdapter.moveItem) and its end reports the drop (dispatchDrop); a swipe removes the
 * row (dispatchMoved). Built with [Builder] after the list has its adapter; build() attaches it.
 */
class TouchHelperCompat private constructor(callback: Callback) : ItemTouchHelper(callback) {

    /**
     * Holds the builder's values as they were when build() ran; later calls to the builder do not
     * reach it.
     */
    private class Callback(
        val longPressDragEnabled: Boolean,
        val itemViewSwipeEnabled: Boolean,
        val dragFlags: Int,
        val swipeFlags: Int
    ) : ItemTouchHelper.Callback() {

        override fun isLongPressDragEnabled(): Boolean = longPressDragEnabled

        override fun isItemViewSwipeEnabled(): Boolean = itemViewSwipeEnabled

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // A holder that is not a BaseViewHolder gets 0, so it can be neither dragged nor
            // swiped. With dragFlags UP|DOWN, a holder whose isDraggable() is false also gets no
            // drag direction.
            val holder = viewHolder as? BaseViewHolder ?: return 0
            return makeMovementFlags(
                if (holder.isDraggable()) dragFlags else 0,
                if (holder.isDismissible()) swipeFlags else 0
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val adapter = recyclerView.adapter as? DraggableAdapter ?: return false
            // The adapter's answer tells ItemTouchHelper whether the move happened. A list whose
            // adapter is not a DraggableAdapter always answers false.
            return adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val adapter = viewHolder.bindingAdapter as? DraggableAdapter ?: return
            val position = viewHolder.bindingAdapterPosition
            // NO_POSITION (-1) means the holder no longer maps to a row, so nothing is sent.
            if (position == RecyclerView.NO_POSITION) return
            // The swiped row's position is passed as both arguments.
            adapter.dispatchMoved(position, position)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // super restores the row view first. Then the adapter hears dispatchDrop at the end of
            // every drag and every swipe.
            super.clearView(recyclerView, viewHolder)
            (recyclerView.adapter as? DraggableAdapter)?.dispatchDrop()
        }
    }

    class Builder(private val recyclerView: RecyclerView) {
        private var longPressDragEnabled = true
        private var itemViewSwipeEnabled = false
        private var swipeFlags = 0
        /**
         * Both flag sets start at 0, so drag or swipe can be switched on and still allow no
         * direction until setDragFlags or setSwipeFlags is called.
         */
        private var dragFlags = 0

        fun setLongPressDragEnabled(enabled: Boolean) = apply { longPressDragEnabled = enabled }

        fun setItemViewSwipeEnabled(enabled: Boolean) = apply { itemViewSwipeEnabled = enabled }

        fun setSwipeFlags(flags: Int) = apply { swipeFlags = flags }

        fun setDragFlags(flags: Int) = apply { dragFlags = flags }

        fun build(): TouchHelperCompat {
            // The adapter is read only here: an adapter set on the list after build() gets no drag
            // start listener.
            val helper = TouchHelperCompat(Callback(longPressDragEnabled, itemViewSwipeEnabled, dragFlags, swipeFlags))
            helper.attachToRecyclerView(recyclerView)
            // A press on a row's drag handle starts the drag, as long-press drag may be off.
            (recyclerView.adapter as? DraggableAdapter)?.setDragStartListener(object : DraggableAdapter.DragStartListener {
                override fun onDragStart(viewHolder: BaseViewHolder) {
                    // Lets the adapter start a drag from a touch of its own choosing, without
                    // long-press drag being on.
                    helper.startDrag(viewHolder)
                }
            })
            return helper
        }
    }
}
