/*
 * Forwards each PubNub presence event to the speaker repository, along with the current room, the
 * given coroutine scope and a SpeakersPresenceCallback that turns results into SpeakersUpdated
 * actions.
 */
package noice.app.modules.live.stream

import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import kotlinx.coroutines.CoroutineScope

class PresenceEventHandler(
    private val manager: LiveStreamManager,
    private val viewModelScope: CoroutineScope
) : (PNPresenceEventResult) -> Unit {
    override fun invoke(result: PNPresenceEventResult) {
        onPresenceEvent(result)
    }

    private fun onPresenceEvent(result: PNPresenceEventResult) {
        manager.speakerRepository.handlePresence(
            result, manager.stateFlow.value.room, viewModelScope,
            SpeakersPresenceCallback(manager)
        )
    }
}
