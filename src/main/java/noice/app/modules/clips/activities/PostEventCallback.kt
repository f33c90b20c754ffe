/*
 * Handles the result of posting one event; a failure or an error puts the same post back on the
 * queue.
 */
package noice.app.modules.clips.activities

import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.EventPost
import noice.app.rest.ApiError
import unnamed.ApiCallback
import unnamed.AppUtils

class PostEventCallback(private val post: EventPost) : ApiCallback<BaseModel<Any>> {
    /**
     * A successful post needs no further work.
     */
    override fun onSuccess(data: BaseModel<Any>, isFromCache: Boolean) {}

    override fun onFailure(e: ApiError) {
        AppUtils.queueEventPost(post)
    }

    override fun onError(e: Throwable) {
        AppUtils.queueEventPost(post)
    }
}
