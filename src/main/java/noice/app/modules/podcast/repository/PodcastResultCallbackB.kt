/*
 * Turns an API callback into a Resource passed to call.deliver. A success carries the BaseModel's
 * data and cache flag, and an API error keeps its own message. Any other Throwable is reported
 * with the default message and wrapped in a new Exception.
 */
package noice.app.modules.podcast.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource

import unnamed.ApiCall
import unnamed.ApiCallback

class PodcastResultCallbackB constructor(
    private val call: ApiCall
) : ApiCallback<Any?> {

    override fun onSuccess(data: Any?, fromCache: Boolean) {
        handleData(data as BaseModel<*>, fromCache)
    }

    override fun onApiError(e: ApiError) {
        call.deliver(
            Resource.errorWithMessage(
                e.message
            )
        )
    }

    fun handleData(data: BaseModel<*>, fromCache: Boolean) {
        call.deliver(
            Resource.success(
                data = data.data,
                cache = fromCache
            )
        )
    }

    override fun onError(e: Throwable) {
        call.deliver(
            Resource.errorWithMessage(
                Resource.defaultMessage,
                Exception(e)
            )
        )
    }

}
