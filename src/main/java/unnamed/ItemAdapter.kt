package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import noice.app.BR

/**
 * A list adapter whose rows are all inflated from one layout. The items come from
 * RecyclerViewBindings.setItems; an observable list keeps the rows up to date. A row tap goes to
 * the listener with the row's item. A layout with a data binding gets the row's item as its state
 * variable; subclasses fill a row's views in bind.
 */
open class ItemAdapter(
    @LayoutRes private val layoutRes: Int,
    private val listener: ItemClickListener<*>? = null,
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    fun interface ItemClickListener<T> {
        fun onItemClick(item: T)
    }

    class ItemViewHolder(view: View, val binding: ViewDataBinding? = null) : RecyclerView.ViewHolder(view)

    private var items: List<Any?> = emptyList()

    private val listChanged = object : ObservableList.OnListChangedCallback<ObservableList<Any?>>() {
        override fun onChanged(sender: ObservableList<Any?>) = notifyDataSetChanged()
        override fun onItemRangeChanged(sender: ObservableList<Any?>, start: Int, count: Int) = notifyDataSetChanged()
        override fun onItemRangeInserted(sender: ObservableList<Any?>, start: Int, count: Int) = notifyDataSetChanged()
        override fun onItemRangeMoved(sender: ObservableList<Any?>, from: Int, to: Int, count: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(sender: ObservableList<Any?>, start: Int, count: Int) = notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun setItems(newItems: List<*>?) {
        (items as? ObservableList<Any?>)?.removeOnListChangedCallback(listChanged)
        items = (newItems ?: emptyList<Any?>()) as List<Any?>
        (items as? ObservableList<Any?>)?.addOnListChangedCallback(listChanged)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any? = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutRes, parent, false)?.let { ItemViewHolder(it.root, it) }
            ?: ItemViewHolder(inflater.inflate(layoutRes, parent, false))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding?.setVariable(BR.state, item)
        holder.binding?.executePendingBindings()
        bind(holder.itemView, item)
        holder.itemView.setOnClickListener {
            (listener as? ItemClickListener<Any?>)?.onItemClick(item)
            notifyDataSetChanged()
        }
    }

    /** Fills a row's views from its item; the base adapter shows the layout as it is. */
    protected open fun bind(view: View, item: Any?) {
    }
}
