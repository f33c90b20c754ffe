package unnamed

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.repository.LiveApiRepository

/**
 * Fetches the current user's Agora token for a room (the step before joining it), handing the
 * first non-loading result to [fetchToken]'s callbacks.
 */
class LiveAssistantRepository(private val repository: LiveApiRepository) {

    fun fetchToken(
        roomId: String,
        scope: CoroutineScope,
        success: (AgoraToken?) -> Unit,
        error: (String?) -> Unit,
    ): Job = scope.launch {
        val resource = repository.getAgoraToken(roomId).asFlow().first { it.status != ResourceStatus.LOADING }
        if (resource.status == ResourceStatus.SUCCESS) {
            success((resource.data as? BaseModel<*>)?.data as? AgoraToken)
        } else {
            error(resource.message)
        }
    }
}
