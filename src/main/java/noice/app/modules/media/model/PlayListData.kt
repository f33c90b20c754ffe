/*
 * Wraps a Content as a QUEUE-type playlist item.
 */
package noice.app.modules.media.model

import noice.app.modules.podcast.model.Content

class PlayListData(override var content: Content) : PlayListDataItem {

    override val type: PlayListDataItem.ItemType
        get() = PlayListDataItem.ItemType.QUEUE

    /**
     * Equality and hashCode use only content.id, so wrappers of the same content count as one in
     * sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PlayListData){
            this.content.id == other.content.id
        } else false
    }

    override fun hashCode(): Int {
        return content.id.hashCode()
    }
}
