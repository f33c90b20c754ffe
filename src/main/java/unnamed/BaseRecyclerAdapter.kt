package unnamed

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** The row holder of the data-binding adapters (ListAdapterSupport): the row's generated binding. */
object BaseRecyclerAdapter {
    class BaseViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
