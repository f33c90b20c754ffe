/*
 * Lists RssAuthor items, each shown through an RssAuthorView created in onCreateViewHolder. Only
 * the most recently created view is kept in contentView, so binding points that view at the holder
 * being bound before calling setData. onCreateViewHolder must run before any bind.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.radio.model.RssAuthor

class RssAuthorAdapter() :
    RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private lateinit var contentView: RssAuthorView

    private var items: ArrayList<RssAuthor> = arrayListOf()

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        contentView.viewHolder = holder as RssAuthorView.ViewHolder
        contentView.setData(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        contentView = RssAuthorView(context)
        return contentView.viewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(list: ArrayList<RssAuthor>) {
        // Keeps the caller's list itself rather than a copy, then redraws every row.
        items = list
        notifyDataSetChanged()
    }

}
