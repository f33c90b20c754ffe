package noice.app.modules.podcast.fragment

import noice.app.modules.podcast.model.Channel
import noice.app.rest.Resource
import unnamed.OnResultListener

/**
 * Passes the payload of a [Resource], or null when there is none, to [callback].
 */
class ResourceCallback(
    private val callback: OnResultListener<Channel?>,
) : (Resource<Channel?>?) -> Unit {
    override fun invoke(resource: Resource<Channel?>?) {
        // A null resource and a resource without data both reach the callback as null.
        callback.onResult(resource?.data)
    }
}
