/*
 * Applies moderation changes addressed to the current user in a live room. A change is acted on
 * only when its status differs from the one stored on the room's token. The handler then sends
 * demotion, leave or snackbar actions according to the status. Finally it writes the new status,
 * id and demotedBy into a copied state through setState.
 */
package noice.app.modules.live.stream

import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.UiAction
import unnamed.isCurrentUser
import unnamed.matchesModeration
import unnamed.stringEquals

class ModerationHandler(private val manager: LiveStreamManager) : (Boolean, Moderation) -> Unit {
    override fun invoke(isInRoom: Boolean, moderation: Moderation) {
        handleModerationUpdate(isInRoom, moderation)
    }

    private fun handleModerationUpdate(isInRoom: Boolean, moderation: Moderation) {
        // Moderation events about other participants are ignored.
        if (!moderation.participantUserId.isCurrentUser()) return
        val currentModeration = (manager.stateFlow.value.room.agoraToken)?.moderation
        if (moderation.status != currentModeration?.status) {
            (manager.stateFlow.value.room.agoraToken)?.moderation = moderation
            val resetAction = ModerationResetAction(manager)
            when (moderation.status) {
                Moderate.RESTRICTED.action -> demoteAsListener(manager, moderation)
                // A demotion skips the moderation dialog, and shows a snackbar only when demotedBy
                // equals "host" according to stringEquals.
                Moderate.DEMOTED.action -> {
                    demoteAsListener(manager, moderation, false)
                    if (moderation.demotedBy.stringEquals("host")) {
                        manager.onAction(Action.TrySnackBar(R.string.host_removed_you_from_speaker))
                    }
                }
                // Kicked and blocked users get the moderation dialog, then leave and dismiss the
                // room through ModerationResetAction.
                Moderate.KICKED.action, Moderate.BLOCKED.action -> {
                    demoteAsListener(manager, moderation)
                    resetAction()
                }
                // When interaction is allowed again, the snackbar is shown unless the room still
                // matches the DEMOTED moderation.
                Moderate.ALLOWED.action -> {
                    if (!manager.stateFlow.value.room.matchesModeration(Moderate.DEMOTED)) {
                        manager.onAction(Action.TrySnackBar(R.string.enabled_interaction_message))
                    }
                }
            }
            val state = manager.stateFlow.value
            // Each level is copied with ?., so when the room has no token, no moderation is
            // stored.
            manager.setState(
                state.copy(
                    room = state.room.copy(
                        agoraToken = state.room.agoraToken?.copy(
                            moderation = state.room.agoraToken?.moderation?.copy(
                                status = moderation.status,
                                id = moderation.id,
                                demotedBy = moderation.demotedBy
                            )
                        )
                    )
                )
            )
        }
    }

    companion object {
        /**
         * Sends DemotedAsListener, and also a ModerationDialog UI action with the same moderation
         * unless withModerationDialog is false.
         */
        private fun demoteAsListener(
            manager: LiveStreamManager,
            moderation: Moderation,
            withModerationDialog: Boolean = true
        ) {
            manager.onAction(Action.DemotedAsListener(moderation))
            if (withModerationDialog) {
                manager.sendUiAction(UiAction.ModerationDialog(moderation))
            }
        }
    }
}
