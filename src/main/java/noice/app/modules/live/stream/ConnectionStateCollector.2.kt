/*
 * Passes PubNub connection actions to the stream manager; only Reconnected does anything, and it
 * asks for a fresh HereNowSpeakers(true) query.
 */
package noice.app.modules.live.stream

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.stream.common.Action
import noice.app.utils.pubnub.PubNubController

class ConnectionStateCollector(private val streamManager: LiveStreamManager) :
    FlowCollector<PubNubController.Action> {

    override suspend fun emit(state: PubNubController.Action) {
        if (state is PubNubController.Action.Reconnected) {
            streamManager.onAction(Action.HereNowSpeakers(true))
        }
    }
}
