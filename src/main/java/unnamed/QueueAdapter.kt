package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.media.model.QueueData
import noice.app.modules.media.model.QueueDataItem

/**
 * Rows of the play queue (QueueFragment): QueueData rows and the header row between the manual and
 * automatic groups, both inflated from [layoutId] (QueueItemBinding). A tap reports the row to
 * [queueItemClickListener]; a long press toggles its selection and reports it to [selectionListener].
 * A row is dragged by its thumbnail and can be swiped away; the header stays put.
 */
class QueueAdapter(
    @LayoutRes private val layoutId: Int,
    private val selectionListener: SelectionListener<QueueDataItem>,
    private val queueItemClickListener: QueueItemClickListener
) : DraggableAdapter() {

    private companion object {
        const val ROW_TYPE = 0
        const val HEADER_TYPE = 1
    }

    init {
        setDragEnabled(true)
    }

    override fun getItemViewType(position: Int): Int {
        val type = super.getItemViewType(position)
        if (type != ROW_TYPE) return type
        return if ((getItem(position) as QueueDataItem).type == QueueDataItem.QueueItemType.HEADER) HEADER_TYPE else ROW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return RowHolder(QueueItemBinding.bind(view), viewType == HEADER_TYPE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position) as QueueDataItem
        (holder as RowHolder).bind(item)
        if (holder.isHeader) return
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) queueItemClickListener.onItemClick(item, pos)
        }
        holder.itemView.setOnLongClickListener {
            val data = item as? QueueData ?: return@setOnLongClickListener false
            data.isSelected = !data.isSelected
            holder.bind(data)
            selectionListener.onItemSelected(data)
            true
        }
    }

    private class RowHolder(val binding: QueueItemBinding, val isHeader: Boolean) : BaseViewHolder(binding.root) {

        override fun bind(item: Any?) {
            val data = item as QueueDataItem
            binding.playingIndicator.visibility = View.GONE
            binding.playingBadge.visibility = View.GONE
            if (isHeader) {
                binding.titleText.text = data.mediaSource.catalogTitle
                binding.catalogTitleText.visibility = View.GONE
                binding.thumbnail.visibility = View.GONE
                return
            }
            binding.titleText.text = data.mediaSource.title
            binding.catalogTitleText.text = data.mediaSource.catalogTitle
            ImageLoader.loadImage(binding.thumbnail, data.mediaSource.image)
            // A selected row (marked for removal) shows in its selected state.
            itemView.isSelected = (data as? QueueData)?.isSelected == true
        }

        override fun getDragHandle(): View? = if (isHeader) null else binding.thumbnail

        override fun isDraggable(): Boolean = !isHeader

        override fun isDismissible(): Boolean = !isHeader
    }
}
