/*
 * Reacts to one moderation record: if it concerns the current user, the speakers are refreshed
 * with the user disabled unless the status equals the ALLOWED action or the user is host; records
 * about other users are ignored.
 */
package noice.app.modules.live.stream

import noice.app.enums.Moderate
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.block.Moderation
import unnamed.UserUtils as UserIdentity

class ModerationResultHandler(
    private val manager: LiveStreamManager,
    private val speakers: List<RoomParticipant>,
) : (Moderation) -> Unit {
    override fun invoke(moderation: Moderation) {
        if (UserIdentity.isCurrentUser(moderation.participantUserId)) {
            val isAllowed =
                moderation.status == Moderate.ALLOWED.action ||
                    manager.stateFlow.value.isHost

            OnActionSpeakersHandler.notifyStreamUpdate(
                manager = manager,
                speakers = speakers,
                isUserDisabled = !isAllowed,
            )
        }
    }
}
