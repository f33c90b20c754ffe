/*
 * Keeps its own copy of the filter list from FilterViewModel.state and shows each filter in a row
 * inflated from layoutId. The copy is refilled by stateObserver, which is registered when the
 * adapter is attached to a RecyclerView and removed when it is detached, so the two calls must
 * pair up. A tap is passed back to viewModel.selectFilter. Rows change only when the state emits a
 * new value.
 */
package unnamed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.utils.filter.FilterViewModel
import noice.app.utils.filter.PageFilter

/**
 * The row of page filters: shows the filters of the view model's state, marks the selected one and
 * hands a tap to the view model. The list follows the state while the adapter is attached.
 */
class PageFilterAdapter<T>(
    private val viewModel: FilterViewModel,
    @LayoutRes private val layoutId: Int
) : RecyclerView.Adapter<PageFilterAdapter.FilterViewHolder>() {

    private val filters = ArrayList<PageFilter>()

    /**
     * A null state or null list leaves the row empty. Each emission replaces the whole list, so
     * every row is redrawn.
     */
    private val stateObserver = Observer<FilterViewModel.State?> { state ->
        filters.clear()
        state?.list?.let { filters.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // observeForever has no lifecycle owner, so the observer stays registered until
        // onDetachedFromRecyclerView removes it.
        viewModel.state.observeForever(stateObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        viewModel.state.removeObserver(stateObserver)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount() = filters.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = filters[position]
        holder.title?.text = filter.title
        // A selected filter gets a bold title at full opacity. The others stay normal at 60%
        // alpha.
        holder.title?.setTypeface(null, if (filter.isSelected) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.isSelected = filter.isSelected
        holder.itemView.alpha = if (filter.isSelected) 1f else 0.6f
        holder.itemView.setOnClickListener { viewModel.selectFilter(filter) }
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This is nullable, so a layoutId without filterText still binds, just with no title.
         */
        val title: TextView? = view.findViewById(R.id.filterText)
    }
}
