/*
 * A queue entry that wraps notification media data with a selection flag and a random UUID
 * identity.
 */
package noice.app.modules.media.model

import java.util.UUID

import noice.app.model.ExoNotificationData

class QueueData(
    override var mediaSource: ExoNotificationData,
    var isSelected: Boolean = false,
    var uniqueId: String = UUID.randomUUID().toString()
) : QueueDataItem {

    override val type: QueueDataItem.QueueItemType
        get() = QueueDataItem.QueueItemType.QUEUE

    /**
     * Equality uses only uniqueId, so two entries for the same media stay distinct unless they
     * share a generated id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as QueueData
        if (uniqueId != other.uniqueId) return false
        return true
    }

    override fun hashCode(): Int {
        return uniqueId.hashCode()
    }
}
