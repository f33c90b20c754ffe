package unnamed

import androidx.recyclerview.widget.DiffUtil
import noice.app.model.ExoNotificationData

/**
 * Compares the player pager's old and new queue: the same queue entry (uniqueId) is the same page, and its
 * content is unchanged while the data compare equal.
 */
class NotificationDiffCallback(
    private val oldItems: List<ExoNotificationData>,
    private val newItems: List<ExoNotificationData>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].uniqueId == newItems[newItemPosition].uniqueId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
