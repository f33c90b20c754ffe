/*
 * Turns an API callback into a Resource passed to call.deliver. A success carries the BaseModel's
 * data and cache flag. Both failure paths deliver an error with a null throwable, and unexpected
 * errors use the default message instead of their own.
 */
package noice.app.modules.podcast.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource

import unnamed.ApiCall
import unnamed.ApiCallback

class PodcastResultCallbackA constructor(
    private val call: ApiCall
) : ApiCallback<Any?> {

    override fun onSuccess(data: Any?, fromCache: Boolean) {
        handleData(data as BaseModel<*>, fromCache)
    }

    override fun onApiError(e: ApiError) {
        call.deliver(
            Resource.errorWithMessage(
                e.message,
                null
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
                null
            )
        )
    }

}
