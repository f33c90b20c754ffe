/*
 * Relays the callbacks of a map request into one ApiCall as Resource values. On success it passes
 * the unwrapped data and whether it came from cache.
 */
package noice.app.modules.podcast.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class MapRequestCallback(
    private val apiCall: ApiCall
) : ApiCallback<BaseModel<*>> {
    override fun postError(e: ApiError) {
        apiCall.postValue(Resource.errorWithMessage(e.message))
    }

    override fun postSuccess(data: BaseModel<*>, isFromCache: Boolean) {
        apiCall.postValue(Resource.success(data.data, isFromCache))
    }

    /**
     * The raw throwable's message is not used. The default message is shown, and the cause is kept
     * wrapped.
     */
    override fun onError(e: Throwable) {
        apiCall.postValue(
            Resource.errorWithMessage(
                Resource.defaultMessage,
                Exception(e)
            )
        )
    }
}
