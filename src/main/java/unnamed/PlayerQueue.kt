package unnamed

import noice.app.model.ExoNotificationData

/**
 * The screens' view on the play queue that ListenerRegistry2 keeps: the item at its head is the current one
 * (playing or about to play), the rest follow in play order.
 */
object PlayerQueue {

    fun getItems(): List<ExoNotificationData> = ArrayList(ListenerRegistry2.items)

    fun getQueueItems(): List<ExoNotificationData> = getItems()

    fun currentData(): ExoNotificationData? = ListenerRegistry2.first()

    fun getCurrent(): ExoNotificationData? = currentData()

    fun getById(mediaId: String): ExoNotificationData? = ListenerRegistry2.findById(mediaId)

    /** Puts changed data of a queued item (same item, new urls or flags) in its place. */
    fun update(data: ExoNotificationData?) {
        if (data != null) ListenerRegistry2.replaceItem(data)
    }

    fun setCurrent(data: ExoNotificationData?) = update(data)
}
