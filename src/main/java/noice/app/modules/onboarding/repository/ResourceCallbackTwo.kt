/*
 * Adapts ApiCallback results into Resource values passed to apiCall.deliver, unwrapping the
 * BaseModel payload on success.
 */
package noice.app.modules.onboarding.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ResourceCallbackTwo(private val apiCall: ApiCall) : ApiCallback<BaseModel<*>> {
    override fun handleApiError(e: ApiError) {
        // Only the message is delivered; the ApiError object itself is not attached.
        apiCall.deliver(Resource.errorWithMessage<Any?>(e.message))
    }

    override fun handleData(data: BaseModel<*>, isFromCache: Boolean) {
        apiCall.deliver(Resource.success(data.data, isFromCache))
    }

    override fun onError(e: Throwable) {
        // Delivers the default message and wraps the throwable in a new Exception.
        apiCall.deliver(Resource.errorWithMessage<Any?>(Resource.defaultMessage, Exception(e)))
    }
}
