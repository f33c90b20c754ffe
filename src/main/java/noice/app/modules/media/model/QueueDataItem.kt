/*
 * Common shape for queue list entries: mutable media data plus a HEADER or QUEUE type.
 */
package noice.app.modules.media.model

import noice.app.model.ExoNotificationData

interface QueueDataItem {

    var mediaSource: ExoNotificationData

    val type: QueueItemType

    enum class QueueItemType {
        HEADER,
        QUEUE
    }
}
