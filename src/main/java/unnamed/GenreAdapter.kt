/*
 * Shows genre pills in a RecyclerView and keeps at most one selected through single-selection
 * methods. setItems copies the caller's list into the adapter's own list. Each bind writes the
 * holder into the most recently created GenreView before drawing the pill.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import noice.app.modules.search.model.SelectedString

class GenreAdapter(val listener: SelectionListener<SelectedString>, val source: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList = arrayListOf<SelectedString>()
    lateinit var genreView: GenreView

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        genreView.viewHolder = holder as GenreView.GenreViewHolder
        genreView.bindPill(dataList[position], listener, source)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        genreView = GenreView(ctx, source)
        return genreView.viewHolder
    }

    fun setItems(dataList: ArrayList<SelectedString>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // Only the first selected item is cleared, which matches the one-selection rule that
        // selectItem keeps.
        dataList.firstOrNull { dataItem -> dataItem.isSelected }?.apply {
            isSelected = false
        }
        notifyDataSetChanged()
    }

    /* Selecting the already selected item only deselects it */
    fun selectItem(position: Int) {
        // For example, if item 2 is selected and position 2 is tapped, its data matches, so it
        // stays false. Tapping position 3 instead moves the selection. The comparison uses data,
        // so a different item with equal data also just deselects.
        val selected = dataList.firstOrNull { dataItem -> dataItem.isSelected }?.apply {
            isSelected = false
        }
        if (selected?.data != dataList[position].data) {
            dataList[position].isSelected = true
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size
}
