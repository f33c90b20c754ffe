/*
 * Passes each presence result straight on to the manager as a SpeakersUpdated action; used as the
 * callback for presence handling.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.Presence

class SpeakersPresenceCallback(private val manager: LiveStreamManager) :
    (Presence) -> Unit {
    override fun invoke(it: Presence) {
        sendSpeakersUpdated(it)
    }

    private fun sendSpeakersUpdated(it: Presence) {
        manager.onAction(Action.SpeakersUpdated(it))
    }
}
