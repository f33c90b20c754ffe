package noice.app.modules.live.stream.core.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import noice.app.modules.live.model.InvertedUser
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import unnamed.AppUtils
import unnamed.ParticipantRoomObserver

/**
 * Joining a room as this device: checks the server's record of the room the user is in (the
 * inverted participant) before a join, and writes it once the channel is joined, so other devices
 * find the user in the room on this device.
 */
class JoinUseCase(
    private val repository: InvertedParticipantRepository
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Checks the record before joining [roomId]. A record of this device goes to
     * [otherDeviceCallback] (room id, Agora uid, session id); no record at all to
     * [forcedKickCallback]; another device in the room to [notInListCallback]; a failed request to
     * [error].
     */
    fun join(
        roomId: String,
        scope: CoroutineScope,
        otherDeviceCallback: (String, Int, String) -> Unit,
        forcedKickCallback: () -> Unit,
        notInListCallback: () -> Unit,
        error: () -> Unit
    ): Job = ParticipantRoomObserver(repository).observeRoom(
        roomId,
        scope,
        onJoined = otherDeviceCallback,
        onNoData = forcedKickCallback,
        onMismatch = notInListCallback,
        onError = { error() }
    )

    /** Writes the record: the user is in [roomId] on this device with [agoraUid]. */
    fun execute(agoraUid: Long, roomId: String?, scope: CoroutineScope): Job = scope.launch {
        repository.updateInvertedParticipant(
            InvertedUser(
                roomId = roomId,
                deviceId = AppUtils.getStoredAppKey(),
                agoraUid = agoraUid.toInt()
            )
        ).collect { }
    }

    /**
     * Starts the join of the room [token] names (see MeStore.getTokenRoomId) from outside a stream
     * scope. The Agora uid is not known before the channel is joined, so 0 is written; [execute]
     * writes the real one after JoinChannelSuccess. [coHost] and [ifBatch] are the caller's join
     * options; a listener join passes false for both.
     */
    fun invoke(token: String, coHost: Boolean, ifBatch: Boolean): Job =
        execute(0L, token, scope)
}
