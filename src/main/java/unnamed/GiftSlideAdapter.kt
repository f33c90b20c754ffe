/*
 * Shows the slide queue of the GiftOverlayBinding that owns the RecyclerView, one row per
 * GiftSlide. On attach, DataBindingUtil finds that binding, listCallback subscribes to its
 * slideQueue, and every row is redrawn. On detach the adapter unsubscribes and drops the list.
 * Range inserts, removals and changes become matching notify calls, while moves and whole-list
 * changes redraw everything. A queue set on the binding after attach is not seen until the adapter
 * is attached again.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.live.model.gift.slide.GiftSlide

/**
 * Shows the gift slides of the overlay's slide queue, one [layoutId] row each. The queue is taken
 * from the [GiftOverlayBinding] that holds the RecyclerView, and every change to it redraws the list.
 */
class GiftSlideAdapter(@LayoutRes private val layoutId: Int) :
    RecyclerView.Adapter<GiftSlideAdapter.Holder>() {

    /**
     * Each holder keeps its row's binding so onBindViewHolder can set the slide directly.
     */
    class Holder(val binding: ItemGiftSlideBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Null before attach, after detach, or when no overlay binding or queue was found;
     * getItemCount is then 0.
     */
    private var items: ObservableList<GiftSlide>? = null

    /**
     * Must stay the same object, because removeOnListChangedCallback only drops the instance that
     * was added.
     */
    private val listCallback = object : ObservableList.OnListChangedCallback<ObservableList<GiftSlide>>() {
        override fun onChanged(sender: ObservableList<GiftSlide>?) = refresh()
        override fun onItemRangeChanged(sender: ObservableList<GiftSlide>?, positionStart: Int, itemCount: Int) =
            notifyItemRangeChanged(positionStart, itemCount)
        override fun onItemRangeInserted(sender: ObservableList<GiftSlide>?, positionStart: Int, itemCount: Int) =
            notifyItemRangeInserted(positionStart, itemCount)
        // Moves get a full redraw, which also covers moves of more than one row.
        override fun onItemRangeMoved(sender: ObservableList<GiftSlide>?, fromPosition: Int, toPosition: Int, itemCount: Int) =
            refresh()
        override fun onItemRangeRemoved(sender: ObservableList<GiftSlide>?, positionStart: Int, itemCount: Int) =
            notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Unsubscribes from any list kept from an earlier attach, so no list holds the callback
        // twice.
        items?.removeOnListChangedCallback(listCallback)
        // findBinding searches the RecyclerView and its ancestors for a bound layout; a binding of
        // another type gives null.
        items = DataBindingUtil.findBinding<ViewDataBinding>(recyclerView)
            ?.let { (it as? GiftOverlayBinding)?.slideQueue }
        items?.addOnListChangedCallback(listCallback)
        refresh()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        items?.removeOnListChangedCallback(listCallback)
        // Dropping the reference stops the adapter from holding the queue after detach.
        items = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /** Redraws every row from the current queue. */
    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // layoutId has to be a layout that ItemGiftSlideBinding can bind.
        return Holder(ItemGiftSlideBinding.bind(view))
    }

    /**
     * Size is read live from the queue, so it must agree with the notify calls the callback sends.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getOrNull passes null instead of throwing if position is past the queue's end.
        holder.binding.setGiftSlide(items?.getOrNull(position))
        // Binds now rather than on the next frame, so the row holds its slide before it is
        // measured.
        holder.binding.executePendingBindings()
    }
}
