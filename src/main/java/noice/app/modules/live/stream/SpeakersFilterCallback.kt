/*
 * Reports a speaker update from a loaded participant list. Entries typed "listener" are dropped,
 * and if any remain, only the first becomes a SisterPnpres presence in SpeakersUpdated.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.Presence

class SpeakersFilterCallback(private val manager: LiveStreamManager) : (List<RoomParticipant>) -> Unit {
    override fun invoke(it: List<RoomParticipant>) {
        it.filter { participant -> participant.type != "listener" }.takeIf { speakers ->
            speakers.isNotEmpty()
        }?.let { speakers ->
            manager.onAction(Action.SpeakersUpdated(Presence.SisterPnpres(speakers.first())))
        }
    }
}
