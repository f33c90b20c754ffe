/*
 * Common shape for playlist list entries: mutable content plus a HEADER or QUEUE type.
 */
package noice.app.modules.media.model

import noice.app.modules.podcast.model.Content

interface PlayListDataItem {

    var content: Content

    val type: ItemType

    enum class ItemType {
        HEADER,
        QUEUE
    }
}
