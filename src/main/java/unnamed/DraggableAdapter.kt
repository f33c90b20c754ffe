/*
 * A RecyclerView adapter that keeps a flat list of items, can show a header row before them and a
 * footer row after them, and lets rows be dragged to reorder them. Adapter positions count the
 * header, so getItem, moveItem and dispatchMoved first shift a position back into a list index.
 * During a drag, moveItem runs once per step and swaps items in place; dispatchDrop then reports
 * the whole move once and resets the drag state. The touchHelper observer stays registered only
 * while the RecyclerView is attached to a window, and pending operations are cleared on detach and
 * on every new data set.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

// Base RecyclerView adapter with drag support and header/footer handling
abstract class DraggableAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemTouchAdapter {

    interface DragStartListener {
        fun onDragStart(viewHolder: BaseViewHolder)
    }

    interface MoveListener<T> {
        fun onRemoved(item: T, from: Int, to: Int)
        fun onMoved(item: T, from: Int, to: Int)
    }

    private companion object {
        // View types reserved for the header and footer rows
        const val HEADER_TYPE = 456789
        const val FOOTER_TYPE = 456790
    }

    /**
     * List index the current drag started from. It is set only on the first moveItem call of a
     * drag, while draggedItem is still null.
     */
    private var fromPosition: Int = 0
    /**
     * -1 means no move has happened since the last drop, and dispatchDrop does nothing in that
     * state.
     */
    private var targetPosition: Int = -1
    private var dragStartListener: DragStartListener? = null
    private var moveListener: MoveListener<Any?>? = null
    private var dragEnabled: Boolean = false
    private var hasFooter: Boolean = false
    private var hasHeader: Boolean = false
    /**
     * Non-null only between the first moveItem of a drag and dispatchDrop. This is what tells a
     * new drag apart from a step in an ongoing one.
     */
    private var draggedItem: Any? = null
    private var pendingOperations: BoundedQueue<Any> = BoundedQueue(1)
    /**
     * Holds only real items. Header and footer rows exist only as extra counts and positions, and
     * are never stored in this list.
     */
    private val items: MutableList<Any> = ArrayList()
    private val touchHelper = AdapterObserver()

    @Override
    override fun getItemCount(): Int = when {
        hasHeader && hasFooter -> items.size + 2
        hasHeader || hasFooter -> items.size + 1
        else -> items.size
    }

    @Override
    override fun getItemViewType(position: Int): Int {
        if (hasHeader && position == 0) return HEADER_TYPE
        // The footer sits right after the last item. With a header and 3 items, the footer is at
        // position 4 and getItemCount returns 5.
        val footerIndex = if (hasHeader) items.size + 1 else items.size
        if (hasFooter && position == footerIndex) return FOOTER_TYPE
        // All other rows fall back to the default RecyclerView type, so subclasses see item rows
        // here.
        return super.getItemViewType(position)
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any {
        return items[position - BooleanConverter.toInt(hasHeader)]
    }

    @Override
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder must be a BaseViewHolder, or this cast throws. Item content is bound in
        // bindItemWithPayloads, not here.
        bindDragHandle(holder as BaseViewHolder, position)
    }

    open fun bindDragHandle(holder: BaseViewHolder, position: Int) {
        if (holder.getDragHandle() == null) return
        if (dragEnabled && holder.isDraggable()) {
            holder.showDragHandle()
            // Each bind replaces the previous listener, so a recycled holder always reports itself
            // rather than an earlier holder.
            holder.getDragHandle()?.setOnTouchListener(object : View.OnTouchListener {
                @Override
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        dragStartListener?.onDragStart(holder)
                    }
                    // Returning false leaves the touch unconsumed, so the handle's other touch
                    // handling still runs after a drag is started on ACTION_DOWN.
                    return false
                }
            })
        } else {
            holder.hideDragHandle()
        }
    }

    open fun bindItemWithPayloads(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val viewType = getItemViewType(position)
        if (viewType == HEADER_TYPE || viewType == FOOTER_TYPE) return
        val item = getItem(position)
        holder.bind(item)
        // The base payload overload calls the two-argument onBindViewHolder, so the drag handle is
        // also refreshed after the item is bound.
        super.onBindViewHolder(holder, position, payloads)
    }

    fun dispatchMoved(fromPos: Int, toPos: Int) {
        val position = fromPos - BooleanConverter.toInt(hasHeader)
        // The item is read before the operation runs, and onRemoved is called only when the
        // operation reports success.
        val item = items[position]
        if (applyOperation(position)) {
            moveListener?.onRemoved(item, position, toPos)
        }
    }

    fun moveItem(fromPos: Int, toPos: Int): Boolean {
        val viewType = getItemViewType(toPos)
        // Dropping onto a header or footer position is refused, so those rows never take part in a
        // swap.
        if (viewType == HEADER_TYPE || viewType == FOOTER_TYPE) {
            return false
        }
        val from = fromPos - BooleanConverter.toInt(hasHeader)
        val to = toPos - BooleanConverter.toInt(hasHeader)
        if (draggedItem == null) {
            fromPosition = from
            draggedItem = items[from]
        }
        targetPosition = to
        if (Math.abs(toPos - fromPos) > 1) {
            val direction = Integer.signum(toPos - fromPos)
            var index = from
            var count = 0
            val absSteps = Math.abs(toPos - fromPos)
            while (count < absSteps) {
                Collections.swap(items, index, index + direction)
                index += direction
                count++
            }
        } else {
            Collections.swap(items, from, to)
        }
        notifyItemMoved(fromPos, toPos)
        return true
    }

    fun dispatchDrop() {
        val item = draggedItem ?: return
        // A drag with no recorded target produces no callback and queues no operation.
        if (targetPosition == -1) return
        moveListener?.onMoved(item, fromPosition, targetPosition)
        // fromPosition and targetPosition are list indices, so the header flag is passed along
        // with them.
        val operation = MoveOperation(fromPosition, targetPosition, hasHeader)
        pendingOperations.offer(operation)
        draggedItem = null
        targetPosition = -1
    }

    @Override
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.setRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(attachStateListener)
    }

    @Override
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        touchHelper.setRecyclerView(null)
        recyclerView.removeOnAttachStateChangeListener(attachStateListener)
        clearOperations()
    }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        // Guards against registering the observer twice when the window attach callback repeats.
        private var attached: Boolean = false

        @Override
        override fun onViewAttachedToWindow(v: View) {
            if (attached) return
            attached = true
            registerAdapterDataObserver(touchHelper)
        }

        @Override
        override fun onViewDetachedFromWindow(v: View) {
            if (attached) {
                attached = false
                unregisterAdapterDataObserver(touchHelper)
            }
            // Runs on every detach, even when no observer was registered.
            clearOperations()
        }
    }

    @Override
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        clearHolderState(holder as BaseViewHolder)
    }

    open fun clearHolderState(holder: BaseViewHolder) {
        if (holder.isBound()) {
            holder.unbind()
        }
    }

    fun applyOperation(position: Int): Boolean {
        val operation = ItemOperation(position, hasHeader)
        val result = operation.execute(this)
        // The operation is queued whether or not execute succeeded.
        pendingOperations.offer(operation)
        return result
    }

    fun clearOperations() {
        pendingOperations.clear()
    }

    open fun setData(newData: List<Any>) {
        applyData(newData, null)
    }

    fun applyData(newData: List<Any>, diffCallback: DiffUtil.Callback?) {
        if (diffCallback == null) {
            replaceItems(newData)
            notifyDataSetChanged()
        } else {
            // The diff is computed while items still hold the old contents, so the callback can
            // compare the old and new lists before replaceItems overwrites them.
            val diff = DiffUtil.calculateDiff(diffCallback)
            replaceItems(newData)
            diff.dispatchUpdatesTo(this)
        }
        clearOperations()
    }

    @Override
    override fun getData(): MutableList<Any> {
        // Returns the live list rather than a copy. Changes made through it reach the adapter
        // without any notify call.
        return items
    }

    fun replaceItems(newData: List<Any>) {
        items.clear()
        items.addAll(newData)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> setMoveListener(listener: MoveListener<T>) {
        // The unchecked cast means a listener typed for the wrong item class fails only when a
        // callback delivers an item.
        moveListener = listener as MoveListener<Any?>
    }

    fun setHasHeader(hasHeader: Boolean) {
        if (this.hasHeader != hasHeader) {
            this.hasHeader = hasHeader
            // Adding or removing the header shifts every position, so the whole list is refreshed.
            notifyDataSetChanged()
        }
    }

    fun setHasFooter(hasFooter: Boolean) {
        if (this.hasFooter != hasFooter) {
            this.hasFooter = hasFooter
            notifyDataSetChanged()
        }
    }

    @Override
    override fun onItemDismiss(position: Int) {
        // Only notifies the RecyclerView. The items list is not changed here.
        notifyItemRemoved(position)
    }

    fun setDragStartListener(listener: DragStartListener) {
        dragStartListener = listener
    }
}
