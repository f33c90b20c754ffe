/*
 * Drives a RecyclerView from a replaceable item list. setItems swaps the list, moves the change
 * callback from the old observable list to the new one and refreshes every row. Each view type is
 * a layout id, so onCreateViewHolder inflates exactly that layout through DataBindingUtil.
 * bindHolder pushes the item and the view model into the row's binding and writes them to the
 * views at once.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import noice.app.BR

/**
 * A data-binding list adapter: each row is inflated from [getItemLayoutId] (the given layout
 * unless a subclass picks another per row) through its generated binding, which gets the row's
 * item as "state" and [viewModel] as "viewModel". The items come from
 * RecyclerViewBindings.setItems; an observable list keeps the rows up to date.
 */
abstract class ListAdapterSupport(
    private val viewModel: Any?,
    @LayoutRes private val layoutId: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Any?> = emptyList()
        private set

    /**
     * Every kind of change, even a single-item insert, triggers a full notifyDataSetChanged; row
     * animations are lost, but positions can never go stale.
     */
    private val listChanged = object : ObservableList.OnListChangedCallback<ObservableList<Any?>>() {
        override fun onChanged(sender: ObservableList<Any?>) = notifyDataSetChanged()
        override fun onItemRangeChanged(sender: ObservableList<Any?>, start: Int, count: Int) = notifyDataSetChanged()
        override fun onItemRangeInserted(sender: ObservableList<Any?>, start: Int, count: Int) = notifyDataSetChanged()
        override fun onItemRangeMoved(sender: ObservableList<Any?>, from: Int, to: Int, count: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(sender: ObservableList<Any?>, start: Int, count: Int) = notifyDataSetChanged()
    }

    /**
     * A null list counts as empty. The list is kept as given, not copied, and the callback leaves
     * the old list before the swap, so a replaced list no longer refreshes this adapter.
     */
    fun setItems(newItems: List<*>?) {
        (items as? ObservableList<Any?>)?.removeOnListChangedCallback(listChanged)
        items = (newItems ?: emptyList<Any?>()) as List<Any?>
        (items as? ObservableList<Any?>)?.addOnListChangedCallback(listChanged)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    open fun getItemLayoutId(position: Int): Int = layoutId

    /**
     * Because the layout id doubles as the view type, rows with different layouts are never
     * recycled into each other; an override must return a valid layout resource.
     */
    override fun getItemViewType(position: Int): Int = getItemLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false)
        return BaseRecyclerAdapter.BaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseRecyclerAdapter.BaseViewHolder, position)
    }

    open fun bindHolder(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        holder.binding.setVariable(BR.state, items[position])
        holder.binding.setVariable(BR.viewModel, viewModel)
        // Writes the new values now rather than on the next frame, so a recycled row never briefly
        // shows its previous item.
        holder.binding.executePendingBindings()
    }
}
