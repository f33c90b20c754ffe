/*
 * Delivers each API outcome to call as a Resource. A successful BaseModel yields its data with the
 * cache flag, and an ApiError yields an error with its own message. Any other Throwable yields the
 * default message, with the cause wrapped in a new Exception.
 */
package noice.app.modules.podcast.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource

import unnamed.ApiCall
import unnamed.ApiCallback

class PodcastResultCallbackC(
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
