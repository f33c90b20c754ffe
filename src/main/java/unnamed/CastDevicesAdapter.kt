/*
 * Shows a fixed list of MediaRouter routes as platform single-text rows and hands the tapped route
 * to the caller's callback. getItemCount reads the list's size on each call, so the caller must
 * notify the adapter when that list changes.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView

/** The cast devices found, one row (the device name) each; a click connects to that device. */
class CastDevicesAdapter(
    private val routes: List<MediaRouter.RouteInfo>,
    private val onRouteClick: (MediaRouter.RouteInfo) -> Unit
) : RecyclerView.Adapter<CastDevicesAdapter.RouteHolder>() {

    class RouteHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 is the only TextView in simple_list_item_1; it is looked up once per holder, not
         * on every bind.
         */
        val name: TextView = view.findViewById(android.R.id.text1)
    }

    /**
     * Passing parent with attach set to false gives the row the RecyclerView's layout params,
     * while the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteHolder =
        RouteHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val route = routes[position]
        holder.name.text = route.name
        // The listener is replaced on every bind, so a recycled row reports its current route, not
        // one bound earlier.
        holder.itemView.setOnClickListener { onRouteClick(route) }
    }

    override fun getItemCount(): Int = routes.size
}
