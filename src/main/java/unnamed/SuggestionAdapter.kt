/*
 * Keeps its own copy of the play queue items and draws rows from that copy. PlayerQueue is read
 * again only on refresh and, for the playing mark, at each bind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExoNotificationData

/**
 * The player sheet's list of what plays next: the items of the play queue (PlayerQueue), the
 * playing one marked. A tap hands the item to the listener's onItemSelected; refresh() re-reads
 * the queue.
 */
class SuggestionAdapter(
    private val context: Context,
    private val listener: SelectionListener<ExoNotificationData>
) : RecyclerView.Adapter<SuggestionAdapter.ViewHolder>() {

    /**
     * The ArrayList constructor copies the queue, so changes to the queue show only after refresh.
     */
    private val items = ArrayList<ExoNotificationData>(PlayerQueue.getQueueItems())

    class ViewHolder(val binding: QueueItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun refresh() {
        items.clear()
        items.addAll(PlayerQueue.getQueueItems())
        // A full redraw, since the new queue may differ anywhere in length and order.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(QueueItemBinding.bind(LayoutInflater.from(context).inflate(R.layout.queue_suggestion_item, parent, false)))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The current item is read from PlayerQueue at each bind and compared by id, so the mark
        // follows whichever item is current when the row is drawn.
        val playing = PlayerQueue.currentData()?.id == item.id
        holder.binding.titleText.text = item.title
        holder.binding.catalogTitleText.text = item.catalogTitle
        holder.binding.playingIndicator.visibility = if (playing) View.VISIBLE else View.GONE
        holder.binding.playingBadge.visibility = if (playing) View.VISIBLE else View.GONE
        ImageLoader.loadImage(holder.binding.thumbnail, item.image)
        // The listener is set again on every bind, so a recycled holder reports the item it now
        // shows, not the one it first held.
        holder.binding.root.setOnClickListener { listener.onItemSelected(item) }
    }
}
