package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base row holder of the draggable lists (DraggableAdapter, QueueItemViewHolder, PlayListItemHolder):
 * binds one item, offers a drag handle, and the focus/highlight hooks the rows override.
 */
abstract class BaseViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    abstract fun bind(item: Any?)

    /** A holder counts as bound while it sits at an adapter position. */
    open fun isBound(): Boolean = bindingAdapterPosition != RecyclerView.NO_POSITION

    open fun unbind() {}

    open fun getDragHandle(): View? = null

    open fun isDraggable(): Boolean = false

    open fun isDismissible(): Boolean = false

    open fun showDragHandle() {
        getDragHandle()?.visibility = View.VISIBLE
    }

    open fun hideDragHandle() {
        getDragHandle()?.visibility = View.GONE
    }

    open fun getPrimaryView(): View = itemView

    open fun getFocusedView(): View = itemView

    open fun getFallbackView(): View = itemView

    open fun getClickableView(): View? = itemView

    open fun canFocus(): Boolean = false

    open fun canHighlight(): Boolean = false

    open fun startHighlight() {}

    open fun stopHighlight() {}

    open fun fadeOutColors() {}

    open fun fadeInColors() {}
}
