package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import noice.app.BR

/**
 * A load-more list whose rows all come from one item layout. It keeps the caller's items list
 * itself (the loading footer is a null entry in it), so the caller's list and the rows stay the
 * same. A layout with a generated binding gets the row's item as its "state" variable; any other
 * layout is filled by [bindRow]. A row tap goes to [onItemClick].
 */
abstract class ItemLoadMoreAdapter<T>(
    recyclerView: RecyclerView,
    items: ArrayList<*>,
    onLoadMoreListener: OnLoadMoreListener?,
    @LayoutRes private val itemLayoutResId: Int,
) : LoadMoreAdapter(recyclerView, items as ArrayList<Any?>, onLoadMoreListener) {

    class ItemHolder(view: View, val binding: ViewDataBinding?) : RecyclerView.ViewHolder(view)

    abstract fun onItemClick(item: T)

    /** Fills a row of a layout without a generated binding. */
    protected open fun bindRow(view: View, item: T) {
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ViewDataBinding? = DataBindingUtil.inflate(inflater, itemLayoutResId, parent, false)
        return ItemHolder(binding?.root ?: inflater.inflate(itemLayoutResId, parent, false), binding)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataSet.getOrNull(position) as T ?: return
        val binding = (holder as? ItemHolder)?.binding
        if (binding != null) {
            binding.setVariable(BR.state, item)
            binding.executePendingBindings()
        } else {
            bindRow(holder.itemView, item)
        }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
