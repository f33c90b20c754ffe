package noice.app.modules.live.stream.core.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.ParticipantRoomObserver

/**
 * Run when the channel is joined again after a drop: the join is written again ([onSuccess]) only
 * while the user's record is this device's or missing; a record of another device means the room
 * moved there, and nothing is written.
 */
class RejoinUseCase(
    private val observer: ParticipantRoomObserver
) {
    fun execute(roomId: String, scope: CoroutineScope, onSuccess: () -> Unit): Job =
        observer.observeRoom(
            roomId,
            scope,
            onJoined = { _, _, _ -> onSuccess() },
            onNoData = onSuccess
        )
}
