/*
 * Prepares each fetched history message, inserts it into the stream's chat list and then notifies
 * the manager.
 */
package noice.app.modules.live.stream

import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.common.Action
import unnamed.LiveRoomUtils
import unnamed.isTrue

class MessageFetchHandler(private val streamManager: LiveStreamManager) :
    (LiveMessage?, Long?, PNFetchMessageItem?) -> Unit {
    override fun invoke(
        message: LiveMessage?,
        timetoken: Long?,
        fetchedMessageItem: PNFetchMessageItem?
    ) {
        // The timetoken is set before addMessageSorted runs, so the message carries it when it is
        // inserted.
        message?.timetoken = timetoken
        // isDeletedByHost is called only when an item exists; a null item counts as not deleted.
        if ((fetchedMessageItem?.let { LiveRoomUtils.isDeletedByHost(it) }).isTrue()) {
            message?.isActive = false
            message?.chatText = "Komentar dihapus host"
        }

        LiveRoomUtils.addMessageSorted(
            streamManager.stateFlow.value.chatsObservable, message
        )

        // ChatsUpdated is sent after the list already holds the message, and it is followed by
        // NoOpAction.
        streamManager.onAction(Action.ChatsUpdated)

        streamManager.onAction(Action.NoOpAction)
    }
}
