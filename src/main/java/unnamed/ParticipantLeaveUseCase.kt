package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository

/**
 * Run when this device leaves a room's channel: clears the server's record of the room the user
 * is in, so no device finds the user still in it.
 */
class ParticipantLeaveUseCase(
    private val repository: InvertedParticipantRepository
) {
    fun execute(scope: CoroutineScope): Job = scope.launch {
        repository.deleteInvertedParticipant().collect { }
    }
}
