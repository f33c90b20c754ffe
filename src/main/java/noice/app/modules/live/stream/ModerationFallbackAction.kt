/*
 * Refreshes the stream's speakers from the captured list and marks the current user as not
 * disabled, unconditionally.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.model.RoomParticipant

class ModerationFallbackAction(
    private val manager: LiveStreamManager,
    private val speakers: List<RoomParticipant>,
) : () -> Unit {
    override fun invoke() {
        OnActionSpeakersHandler.notifyStreamUpdate(manager, speakers, false)
    }
}
