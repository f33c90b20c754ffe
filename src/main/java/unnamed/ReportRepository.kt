package unnamed

import androidx.lifecycle.LiveData
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CommunityApiInterface
import noice.app.utils.PrefUtils

/**
 * Sends reports (a comment, or the reason given when deleting the account) to the community
 * service. Each call returns an [ApiCall] at once and posts the outcome as a Resource: success with
 * the whole BaseModel, or an error with the server's or the default message; the ApiCall is
 * handed out typed as the LiveData of that Resource.
 */
class ReportRepository(
    private val communityApi: CommunityApiInterface = ApiServiceLocator.getCommunityApi()
) {

    @Suppress("UNCHECKED_CAST")
    fun reportComment(request: ReportCommentRequest): LiveData<Resource<Any?>> {
        val apiCall = ApiCall()
        BaseApplication.makeApiCall(
            { communityApi.reportComment(PrefUtils.getToken(), request) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isFromCache: Boolean) {
                    apiCall.post(Resource.success(data, isFromCache))
                }

                override fun onFailure(error: ApiError) {
                    apiCall.post(Resource.errorWithMessage<Any?>(error.message, error, error.code ?: 0))
                }

                override fun onError(error: Throwable) {
                    apiCall.post(Resource.errorWithMessage<Any?>(error.message ?: Resource.defaultMessage, Exception(error)))
                }
            })
        return apiCall as LiveData<Resource<Any?>>
    }
}
