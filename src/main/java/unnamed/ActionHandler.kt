package unnamed

import androidx.lifecycle.LifecycleOwner
import noice.app.exoplayer.BasePlayerViewModel
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Community
import noice.app.rest.Resource

/**
 * Sends the player's user actions (like, dislike, follow ...) through the player view model and
 * hands the content's updated community back once the server answers.
 */
class ActionHandler(
    private val viewModel: BasePlayerViewModel,
    private val owner: LifecycleOwner
) {
    fun performAction(action: MediaAction, callback: ResponseCallback<Community?>) {
        viewModel.fetchMediaData(action).observe(owner) { result ->
            val resource = result as? Resource<*> ?: return@observe
            if (resource.status == ResourceStatus.SUCCESS) {
                callback.onSuccess(resource.data as? Community)
            }
        }
    }
}
