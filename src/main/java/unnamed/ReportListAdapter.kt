/*
 * Shows a list of report strings in a RecyclerView and passes the tapped string to a
 * SelectionListener. Each row inflates report_view_item, and its holder keeps the textReport view
 * so binding only sets text and a click handler.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

class ReportListAdapter(
    private val ctx: Context,
    private val reportList: ArrayList<Any>,
    private val clickListener: SelectionListener<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(ctx)
            .inflate(R.layout.report_view_item, parent, false)
        return ReportViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ReportViewHolder
        // The list is typed Any, but every bound element must be a String or this cast throws.
        val item = reportList[position] as String
        viewHolder.getTextView().text = item
        // Holders are recycled, so the handler is set again on every bind to capture the current
        // item.
        holder.itemView.setOnClickListener {
            clickListener.onItemSelected(item)
        }
    }

    override fun getItemCount(): Int {
        return reportList.size
    }

    class ReportViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup runs once per holder rather than on every bind.
         */
        private val reportText: TextView = itemView.findViewById(R.id.textReport)
        fun getTextView(): TextView {
            return reportText
        }
    }

}
