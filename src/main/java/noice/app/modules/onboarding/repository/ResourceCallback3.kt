package noice.app.modules.onboarding.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

/**
 * ApiCallback that posts success and error `Resource` updates to [call].
 *
 * @param call Receiver of the posted `Resource` values.
 */
class ResourceCallback3 (private val call: ApiCall) : ApiCallback<Any?> {

    /**
     * Called on a successful API response. Delegates to `postData` which unwraps
     * the BaseModel payload.
     *
     * @param result Raw response object produced by the API layer (expected BaseModel).
     * @param isOffline Flag passed through to `Resource.success`.
     */
    override fun onSuccess(result: Any?, isOffline: Boolean) {
        // result must be a non-null BaseModel, or the cast throws.
        postData(result as BaseModel<*>, isOffline)
    }

    /**
     * Called on API failure. Posts an error `Resource` with the ApiError message.
     * @param ex ApiError returned by the API layer.
     */
    override fun onFailure(ex: ApiError) {
        call.post(Resource.errorWithMessage(ex.message))
    }

    /**
     * Posts the payload of [data] wrapped in `Resource.success`.
     * @param data BaseModel containing payload from server.
     * @param isOffline Flag passed through to `Resource.success`.
     */
    fun postData(data: BaseModel<*>, isOffline: Boolean) {
        // Only the inner payload is posted, not the BaseModel wrapper.
        call.post(Resource.success(data.data, isOffline))
    }

    /**
     * Called when an unexpected error is thrown. Posts an error `Resource` with the default message.
     * @param ex Throwable error that was raised.
     */
    override fun onError(ex: Throwable) {
        // The posted message is always the default one, not ex's. The throwable is still attached,
        // wrapped in an Exception.
        call.post(Resource.errorWithMessage(Resource.defaultMessage, java.lang.Exception(ex)))
    }
}
