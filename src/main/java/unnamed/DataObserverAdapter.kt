/*
 * Shows each recorded network trace as one row in a RecyclerView. Rows are inflated from the
 * layout passed in, and their itemTitle and itemValue text views are filled from the trace at that
 * position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.services.observer.InterceptorStatTrace

/**
 * Rows of DataObserverActivity: one traced request each (url and type; request/response sizes in bytes).
 */
class DataObserverAdapter(@LayoutRes private val itemLayout: Int) :
    RecyclerView.Adapter<DataObserverAdapter.ViewHolder>() {

    /**
     * The list reference is taken once, at construction. Nothing here refreshes it or notifies the
     * RecyclerView of changes.
     */
    private val items: List<InterceptorStatTrace> = NetworkStatObserver.getTraces()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.itemTitle)
        val value: TextView = view.findViewById(R.id.itemValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val trace = items[position]
        // The type and the url are joined by one space, for example "GET /a".
        holder.title.text = "${trace.type} ${trace.url}"
        // Sizes are printed as stored, in bytes, for example "request 120 B, response 2048 B".
        holder.value.text = "request ${trace.requestSize} B, response ${trace.responseSize} B"
    }

    override fun getItemCount(): Int = items.size
}
