package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.repository.LiveApiRepository

/**
 * Turns the reminder for a scheduled live room on or off, whichever it is not now (the room's
 * meta.reminderOptIn). onSuccess gets the new state; onError gets the state the room keeps.
 */
class ToggleReminderUseCase(
    private val repository: LiveApiRepository = LiveApiRepository(),
    // The live analytics the component hands in beside the repository (provider 9).
    private val analytics: LiveRoomAnalytics = LiveRoomAnalytics()
) {

    fun toggle(
        room: LiveRoom,
        scope: CoroutineScope,
        onSuccess: (Boolean) -> Unit,
        onError: (Boolean) -> Unit
    ): Job {
        val isSet = room.meta?.reminderOptIn == true
        val roomId = room.id.orEmpty()
        val request = if (isSet) repository.removeReminder(roomId) else repository.setReminder(roomId)
        return scope.launch {
            request.collect { resource ->
                when (resource.status) {
                    ResourceStatus.SUCCESS -> onSuccess(!isSet)
                    ResourceStatus.ERROR -> onError(isSet)
                    else -> Unit
                }
            }
        }
    }
}
