/*
 * Feeds a list of LiveMessage objects into a RecyclerView and keeps the rows in step with changes
 * to the backing ObservableArrayList. Each row is a new PlayerChatViewItem, and the adapter
 * returns that view's own holder. Binding a row passes its message to the view's setData. The list
 * callback is registered only while the adapter is attached to a RecyclerView, so changes made
 * while it is detached send no notifications.
 */
package noice.app.modules.live.stream.player.components.sub

import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.live.model.message.LiveMessage

/**
 * The adapter keeps a reference to the caller's list rather than a copy, so it always reads the
 * list's current size and contents.
 */
class ChatItemAdapter(
    private val items: ObservableArrayList<LiveMessage>
) : RecyclerView.Adapter<PlayerChatViewItem.ChatItemViewHolder>() {

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This is paired with the removal in onDetachedFromRecyclerView, so the list stops calling
        // into the adapter once it leaves the RecyclerView.
        items.addOnListChangedCallback(listener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        items.removeOnListChangedCallback(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerChatViewItem.ChatItemViewHolder {
        return PlayerChatViewItem(parent.context).holder
    }

    override fun onBindViewHolder(holder: PlayerChatViewItem.ChatItemViewHolder, position: Int) {
        // Default arguments apply here, so the row has no highlight and no custom subtext. If the
        // holder's view is not a PlayerChatViewItem, item is null and nothing is bound.
        holder.item?.setData(items[position])
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so a holder is only reused at the position it was
        // created for.
        return position
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The callback is set up when the adapter is constructed, before any attach can happen, so the
     * attach and detach hooks always receive an initialized callback.
     */
    private val listener = object: androidx.databinding.ObservableList.OnListChangedCallback<androidx.databinding.ObservableArrayList<LiveMessage>>() {
        override fun onChanged(sender: androidx.databinding.ObservableArrayList<LiveMessage>) {
            // onChanged carries no range, so every row is rebound.
            notifyDataSetChanged()
        }
        override fun onItemRangeChanged(sender: androidx.databinding.ObservableArrayList<LiveMessage>, positionStart: Int, itemCount: Int) {
            notifyItemRangeChanged(positionStart, itemCount)
        }
        override fun onItemRangeInserted(sender: androidx.databinding.ObservableArrayList<LiveMessage>, positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(positionStart, itemCount)
        }
        override fun onItemRangeMoved(sender: androidx.databinding.ObservableArrayList<LiveMessage>, fromPosition: Int, toPosition: Int, itemCount: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }
        override fun onItemRangeRemoved(sender: androidx.databinding.ObservableArrayList<LiveMessage>, positionStart: Int, itemCount: Int) {
            notifyItemRangeRemoved(positionStart, itemCount)
        }
    }
}
