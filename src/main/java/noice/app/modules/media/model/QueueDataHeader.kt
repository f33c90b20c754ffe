/*
 * Header-type queue item for media data; it keeps the default identity-based equality, unlike
 * QueueData.
 */
package noice.app.modules.media.model

import noice.app.model.ExoNotificationData

class QueueDataHeader(
    override var mediaSource: ExoNotificationData
) : QueueDataItem {
    override val type: QueueDataItem.QueueItemType
        get() = QueueDataItem.QueueItemType.HEADER
}
