package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.Action

class SpeakingParticipantsUpdater(private val manager: LiveStreamManager) : (List<Long>) -> Unit {
    override fun invoke(speakingPeers: List<Long>) {
        val speakers = manager.stateFlow.value.room.roomParticipants
        var speaking = false
        var wasSpeaking = false
        // Priorities start at 1. For example, if indices 7 and 9 speak, they get 1 and 2, and
        // silent ones get -1.
        var speakingPriority = 0
        speakers?.forEach { participant ->
            val isSpeaking = speakingPeers.contains(participant.agoraUid)
            // Muted participants never count as speaking, even when listed in speakingPeers.
            if (!speaking && isSpeaking && !participant.isMuted) speaking = true
            if (participant.isSpeaking) wasSpeaking = true
            participant.isSpeaking = isSpeaking && !participant.isMuted
            val speakerIndex = speakers.indexOf(participant)
            // Participants past the first seven slots are ranked in the order they start speaking
            if (speakerIndex > 6) {
                participant.priority = if (participant.isSpeaking) ++speakingPriority else -1
            }
            speakers.set(speakerIndex, participant)
        }
        // Sent only if at least one unmuted participant is speaking or was speaking before. A null list sends nothing.
        if (speaking || wasSpeaking) manager.onAction(Action.SpeakersSpeaking(speakers))
    }
}
