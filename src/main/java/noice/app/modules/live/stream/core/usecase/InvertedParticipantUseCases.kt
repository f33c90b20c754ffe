package noice.app.modules.live.stream.core.usecase

import unnamed.ParticipantKickUseCase
import unnamed.ParticipantLeaveUseCase
import unnamed.ParticipantRoomObserver

/**
 * Groups the three participant use cases so they travel as one value.
 */
data class InvertedParticipantUseCases(
    val getInvertedParticipant: ParticipantRoomObserver,
    val updateInvertedParticipant: ParticipantLeaveUseCase,
    val deleteInvertedParticipant: ParticipantKickUseCase
) {
    /** Checks the record before a join and writes it once the channel is joined. */
    fun joinUseCase(): JoinUseCase = JoinUseCase(getInvertedParticipant.repository)

    /** Clears the record when this device leaves the channel. */
    fun leaveUseCase(): ParticipantLeaveUseCase = updateInvertedParticipant

    /** Checks the record again after the channel is rejoined. */
    fun rejoinUseCase(): RejoinUseCase = RejoinUseCase(getInvertedParticipant)

    /** Takes the other device out of the room. */
    fun participantKickUseCase(): ParticipantKickUseCase = deleteInvertedParticipant
}
