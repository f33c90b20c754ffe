/*
 * Applies a synced speaker list to the stream, optionally gated by moderation history. Without
 * moderation each speaker is fed to the manager as a HereNow presence; with moderation the
 * handlers in this package query the repository and may call notifyStreamUpdate, which clears all
 * speakers from state, re-adds the given list and broadcasts the user's speaker state.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.Presence
import unnamed.StateLists

class OnActionSpeakersHandler(
    private val action: Action,
    private val manager: LiveStreamManager,
) : (List<RoomParticipant>) -> Unit {
    override fun invoke(speakers: List<RoomParticipant>) {
        // The action is cast to SyncSpeakers, so building this with any other action throws
        // ClassCastException on invoke.
        if ((action as Action.SyncSpeakers).withModeration) {
            val state = manager.stateFlow.value
            // Moderation is checked only for audio rooms and non-listeners; otherwise the list is
            // dropped and no speaker is added.
            if (!state.isContentTypeAudio || state.isListener) return

            val room = state.room

            // Results arrive through three callbacks; the last passes only non-null moderation
            // records to ModerationResultHandler.
            manager.moderationRepository.onHistory(
                room,
                ModerationFallbackAction(manager, speakers),
                ModerationHistoryHandler(manager, speakers),
                onHistory = { it?.let(ModerationResultHandler(manager, speakers)) },
            )
        } else {
            addSpeakers(speakers, manager)
        }
    }

    companion object {
        fun notifyStreamUpdate(
            manager: LiveStreamManager,
            speakers: List<RoomParticipant>,
            isUserDisabled: Boolean,
        ) {
            refreshSpeakers(
                manager = manager,
                speakers = speakers,
                isUserDisabled = isUserDisabled,
            )
        }

        fun addSpeakers(
            speakers: List<RoomParticipant>,
            manager: LiveStreamManager,
        ) {
            speakers.forEach {
                val action =
                    Action.SpeakersUpdated(
                        Presence.HereNow(it),
                    )
                manager.onAction(action)
            }
        }

        fun clearSpeakers(manager: LiveStreamManager) {
            val state = manager.stateFlow.value

            // Empties the room's speaker list as well as the state's speaker set.
            val data =
                state.room.copy(roomParticipants = arrayListOf())

            val newState =
                state.copy(
                    room = data,
                    speakers = StateLists.newList(),
                )
            manager.setState(newState)
        }

        fun refreshSpeakers(
            manager: LiveStreamManager,
            speakers: List<RoomParticipant>,
            isUserDisabled: Boolean,
        ) {
            // Clearing first makes the refresh replace the speaker list rather than merge into it;
            // the mute flag is read after both steps so the broadcast uses the latest state.
            clearSpeakers(manager)
            addSpeakers(speakers, manager)

            val state = manager.stateFlow.value

            manager.onAction(
                Action.UpdateSpeakerState(
                    isDisabled = isUserDisabled,
                    isCurrentlyMuted = state.isMuted,
                    forceToBroadcast = true,
                ),
            )
        }
    }
}
