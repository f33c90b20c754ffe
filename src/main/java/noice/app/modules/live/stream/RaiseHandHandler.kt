/*
 * Handles raise-hand and invitation updates differently for the host and for everyone else. The
 * host only refreshes the raised-hands notification and the raise-hand count. Other users act on
 * accepted or rejected requests while in the room, either joining as a speaker or resetting their
 * raised hand. A listener is also shown a pending invitation.
 */
package noice.app.modules.live.stream

import noice.app.R
import noice.app.modules.live.model.RaiseHand
import noice.app.modules.live.stream.common.Action
import unnamed.isAccept
import unnamed.isPending
import unnamed.isPositive
import unnamed.isReject

class RaiseHandHandler(private val manager: LiveStreamManager) : (Boolean, RaiseHand) -> Unit {
    override fun invoke(isInRoom: Boolean, it: RaiseHand) {
        handleRaiseHandUpdate(isInRoom, it)
    }

    private fun handleRaiseHandUpdate(isInRoom: Boolean, it: RaiseHand) {
        if (manager.stateFlow.value.isHost) {
            if (it.type == "raisehand") {
                with(manager.viewState) {
                    // The notification is shown only for a pending status with a positive total;
                    // otherwise it is hidden.
                    showRaisedHandsNotification.set(
                        it.status.isPending() && it.totalRaiseHands.isPositive()
                    )
                    // If no raiseHand value is set yet, the copy yields null and the field is set
                    // to null.
                    raiseHand.set(manager.viewState.raiseHand.get()?.copy(user = it.user, totalRaiseHands = it.totalRaiseHands))
                }
            }
        } else {
            if (isInRoom && it.status.isAccept() && it.type in arrayOf("raisehand", "invitation")) {
                manager.onAction(Action.JoinAsSpeaker)
                // The snackbar text depends on whether the user asked to speak (raisehand) or was
                // invited.
                manager.onAction(Action.TrySnackBar(if (it.type == "raisehand") R.string.speaker_request_accepted else R.string.cant_wait_to_listen))
            } else if (isInRoom && it.status.isReject() && it.type in arrayOf("raisehand", "invitation")) {
                manager.onAction(Action.TrySnackBar(if (it.type == "raisehand") R.string.speaker_request_rejected_listener_copy else R.string.speaker_request_rejected))
                with(manager.viewState) {
                    handOrMuteClickable.set(true)
                    showSpeakerProposed.set(false)
                }
                manager.setState(manager.stateFlow.value.copy(isHandRaised = false))
            } else if (manager.stateFlow.value.isListener && it.type == "invitation" && it.status.isPending()) {
                manager.viewState.showSpeakerProposed.set(true)
            }
        }
    }
}
