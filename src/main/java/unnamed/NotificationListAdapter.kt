package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.ExtraData
import noice.app.modules.notification.model.NoiceNotification

/**
 * The notification centre's list: one NotificationView per notification, more pages loaded at the
 * end. The list is the fragment's own (shared, not copied). In selection mode every row shows its
 * select box (the rows handle their own taps).
 */
class NotificationListAdapter(
    recyclerView: RecyclerView,
    notifications: ArrayList<NoiceNotification?>,
    private val extraData: ExtraData?,
    listener: OnLoadMoreListener?
) : LoadMoreAdapter(recyclerView, @Suppress("UNCHECKED_CAST") (notifications as ArrayList<Any?>), listener) {

    private var selectionMode = false

    fun getSelectionMode(): Boolean = selectionMode

    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        notifyDataSetChanged()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        NotificationView(parent.context).viewHolder

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataSet[position] as? NoiceNotification ?: return
        (holder.itemView as NotificationView).bindNotification(item, selectionMode)
    }
}
