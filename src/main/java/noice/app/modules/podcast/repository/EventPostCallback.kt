/*
 * Receives the result of posting a batch of EventPost records and reports it through
 * call.deliverResource. On success the posted events are deleted from the local database by
 * content id in a background coroutine. On either failure path, the first event, if there is one,
 * is queued again through AppUtils.queueEventPost before the error is delivered.
 */
package noice.app.modules.podcast.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.EventPost
import noice.app.rest.ApiError
import noice.app.rest.Resource

import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.AppUtils
import unnamed.deliverResource

class EventPostCallback (
    private val events: List<EventPost>,
    private val call: ApiCall
) : ApiCallback<Any?> {

    override fun onSuccess(data: Any?, fromCache: Boolean) {
        // The payload must be a BaseModel, and its inner data is what gets delivered.
        handleData(data as BaseModel<*>, fromCache)
    }

    override fun onApiError(e: ApiError) {
        if(events.isNotEmpty()) {
            AppUtils.queueEventPost(events[0])
        }

        call.deliverResource(
            Resource.errorWithMessage(
                e.message
            )
        )
    }

    fun handleData(data: BaseModel<*>, fromCache: Boolean) {
        call.deliverResource(
            Resource.success(
                data = data.data,
                cache = fromCache
            )
        )

        // Sent events are removed from the local store
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in an unscoped IO coroutine, so the deletion may finish after the success
            // Resource has already been delivered.
            BaseApplication.getInstance()
                .getDatabase()
                .eventDao()
                .deleteEvents(
                    events.map { it.contentId }
                )
        }
    }

    override fun onError(e: Throwable) {
        if(events.isNotEmpty()) {
            AppUtils.queueEventPost(events[0])
        }

        call.deliverResource(
            Resource.errorWithMessage(
                Resource.defaultMessage,
                Exception(e)
            )
        )
    }

}
