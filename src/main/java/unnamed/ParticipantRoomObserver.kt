/*
 * Watches the repository's participant flow for one room and reports where the current user is.
 * Each successful emission compares the user's device id with the stored app key and the user's
 * room with the requested room, then calls onJoined, onNoData or onMismatch. Errors go to onError.
 * Collection runs in the caller's scope until that scope or the returned Job is cancelled.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.modules.live.model.InvertedUser
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository

class ParticipantRoomObserver(
    val repository: InvertedParticipantRepository
) {

    fun observeRoom(
        roomId: String,
        scope: CoroutineScope,
        onJoined: ((roomId: String, agoraUid: Int, sessionId: String) -> Unit)? = null,
        onNoData: (() -> Unit)? = null,
        onMismatch: (() -> Unit)? = null,
        onError: ((Throwable?) -> Unit)? = null
    ): Job {
        // Callers cancel this Job to stop observing. All callbacks are optional.
        return scope.launch {

            repository.getInvertedParticipant().collect { result ->

                when (result?.status) {

                    ResourceStatus.SUCCESS -> {

                        val user: InvertedUser? =
                            result.data?.data

                        // return@collect skips only this emission, so collection continues with
                        // the next one.
                        if (user == null) {
                            onNoData?.invoke()
                            return@collect
                        }

                        when {
                            // 🔥 SAME ROOM + SAME DEVICE
                            user.deviceId == AppUtils.getStoredAppKey() &&
                                    user.roomId == roomId -> {

                                // A missing uid becomes 0 and a missing session id becomes an
                                // empty string. The same defaults apply in the next branch.
                                onJoined?.invoke(
                                    roomId,
                                    user.agoraUid ?: 0,
                                    user.sessionId ?: ""
                                )
                            }

                            // 🔥 DIFFERENT ROOM + SAME DEVICE
                            user.deviceId == AppUtils.getStoredAppKey() &&
                                    user.roomId != roomId -> {

                                // A same-device match still counts as joined but reports the
                                // user's own room. For example, observing room "A" while the
                                // record says "B" calls onJoined("B", …).
                                onJoined?.invoke(
                                    user.roomId ?: "",
                                    user.agoraUid ?: 0,
                                    user.sessionId ?: ""
                                )
                            }

                            // 🔥 ANOTHER DEVICE JOINED THIS ROOM
                            user.deviceId != AppUtils.getStoredAppKey() &&
                                    user.roomId == roomId -> {

                                // The first two branches cover every same-device case. This branch
                                // and the fallback handle other devices, in this room or in
                                // another one.
                                onMismatch?.invoke()
                            }

                            // 🔥 FALLBACK
                            else -> {
                                onMismatch?.invoke()
                            }
                        }
                    }

                    ResourceStatus.ERROR -> {
                        // The exception passed to onError may be null.
                        onError?.invoke(result.exception)
                    }

                    else -> {}
                }
            }
        }
    }
}
