package unnamed

import java.lang.ref.WeakReference
import noice.app.BaseApplication
import noice.app.model.ExoNotificationData

/**
 * Carries out the queue part of a PlayRequest for MediaService: puts the request's items into the queue
 * (ListenerRegistry2), has the running player controller load the queue's new head and has the changed
 * queue saved and synced to the server (BaseApplication.syncQueueIfNeeded).
 */
object QueueFetchJob {

    private var controller: WeakReference<CastAwarePlayerController>? = null

    fun attach(playerController: CastAwarePlayerController) {
        controller = WeakReference(playerController)
    }

    fun detach(playerController: CastAwarePlayerController) {
        if (controller?.get() === playerController) controller = null
    }

    /** The item at the head of the queue, the one playing or about to play. */
    fun currentNotificationData(): ExoNotificationData? = ListenerRegistry2.first()

    /** A play request: its items go to the manual or the automatic part of the queue. */
    fun fetch(request: PlayRequest) {
        if (request.isAddToManual()) {
            ListenerRegistry2.addToManual(request)
        } else {
            ListenerRegistry2.addToAutomatic(request)
        }
        controller?.get()?.playQueueHead()
        BaseApplication.syncQueueIfNeeded()
    }

    /** The user swiped the player pager to a queue item: it is promoted (or demoted) and played. */
    fun fetchSwipeMediaPlayer(request: QueueAlterRequest) {
        ListenerRegistry2.promoteOrDemote(request)
        controller?.get()?.playQueueHead()
        BaseApplication.syncQueueIfNeeded()
    }

    /** The user picked an item in the queue: everything before it is dropped and it plays. */
    fun fetchPlayQueueItem(request: QueueAlterRequest) {
        ListenerRegistry2.playSelected(request)
        controller?.get()?.playQueueHead()
        BaseApplication.syncQueueIfNeeded()
    }
}
