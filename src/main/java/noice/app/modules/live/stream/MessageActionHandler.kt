/*
 * Applies an incoming PubNub message action to the matching chat in the stream state by rewriting
 * its text, and deactivates it for one specific value.
 */
package noice.app.modules.live.stream

import com.pubnub.api.models.consumer.message_actions.PNMessageAction
import noice.app.BaseApplication
import noice.app.modules.live.model.message.LiveMessage
import unnamed.ArrayListFactory
import unnamed.LiveRoomHelper
import unnamed.isIntMinusOne

class MessageActionHandler(private val streamManager: LiveStreamManager) :
    (PNMessageAction?) -> Unit {

    override fun invoke(pnMessageAction: PNMessageAction?) {
        val liveRoomHelper = LiveRoomHelper
        val chatsSnapshot = ArrayListFactory.copyOf(
            streamManager.stateFlow.value.chatsObservable
        )

        BaseApplication.getInstance()

        // The lookup key is a LiveMessage built only from the action's message timetoken, so a
        // match depends on LiveMessage equality.
        val index = chatsSnapshot.indexOf(LiveMessage(pnMessageAction?.messageTimetoken))

        // Unmatched actions are ignored; when a chat matches, chatText takes the action value even
        // if that is null.
        if (!index.isIntMinusOne()) {
            val existingMessage = chatsSnapshot[index]
            // MessageFetchHandler writes this same text for host-deleted messages, so both paths
            // mark those chats inactive.
            if (pnMessageAction?.value == "Komentar dihapus host") {
                existingMessage.isActive = false
            }
            existingMessage.chatText = pnMessageAction?.value
            chatsSnapshot[index] = existingMessage
            streamManager.stateFlow.value.chatsObservable[index] =
                chatsSnapshot[index]
        }
    }
}
