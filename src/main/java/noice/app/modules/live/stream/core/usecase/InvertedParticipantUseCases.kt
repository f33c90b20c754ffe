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
)
