package unnamed

import noice.app.modules.media.model.QueueDataItem

/** A tap on a row of the play queue (QueueFragment's adapter). */
interface QueueItemClickListener {
    fun onItemClick(item: QueueDataItem, position: Int)
}
