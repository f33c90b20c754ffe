/*
 * Adapts API callback results into Resource updates pushed to an ApiCall: thrown errors get the
 * default message, API errors keep their own message, and successes pass the unwrapped data field
 * with the refresh flag.
 */
package noice.app.modules.onboarding.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ResourceCallback(private val apiCall: ApiCall) : ApiCallback<Any?> {
    override fun onError(e: Throwable) {
        apiCall.update(
            Resource.errorWithMessage(
                Resource.defaultMessage,
                java.lang.Exception(e)
            )
        )
    }

    override fun onApiError(e: ApiError) {
        apiCall.update(
            Resource.errorWithMessage(
                e.message
            )
        )
    }

    override fun onSuccess(data: Any?, isRefresh: Boolean) {
        // Unchecked cast: data that is not a BaseModel, including null, throws here.
        val apiResponse = data as BaseModel<*>
        handleSuccess(apiResponse, isRefresh)
    }

    fun handleSuccess(data: BaseModel<*>, isRefresh: Boolean) {
        apiCall.update(
            Resource.success(
                data.data,
                isRefresh
            )
        )
    }
}
