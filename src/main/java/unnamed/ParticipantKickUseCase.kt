package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository

/**
 * Run when the user's record puts another device in the room: deletes that record, which takes
 * the other device out, so this device can join in its place.
 */
class ParticipantKickUseCase(
    private val repository: InvertedParticipantRepository
) {
    fun kick(scope: CoroutineScope): Job = scope.launch {
        repository.deleteInvertedParticipant().collect { }
    }
}
