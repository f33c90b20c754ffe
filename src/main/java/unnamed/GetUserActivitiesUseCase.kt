/*
 * Fetches a user's activity feed asynchronously: fetchActivities creates an ApiCall, hands
 * BaseApplication.makeApiCall a request lambda that sends the saved token, and returns the ApiCall
 * at once. Each callback posts a Resource into it: success with the cache flag, an API error with
 * its message and code, or a thrown error wrapped with the default message.
 */
package unnamed

import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CommunityApiInterface
import noice.app.utils.PrefUtils

/**
 * Pages through a user's activity feed (their posts and actions), e.g. profileUserId/page/limit.
 * The returned ApiCall gets a Resource holding the whole BaseModel.
 */
class GetUserActivitiesUseCase(
    private val communityApi: CommunityApiInterface = ApiServiceLocator.getCommunityApi()
) {

    fun fetchActivities(options: HashMap<String, String>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.makeApiCall(
            { communityApi.getUserActivities(PrefUtils.getToken(), options) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isFromCache: Boolean) {
                    apiCall.post(Resource.success(data, isFromCache))
                }

                override fun onFailure(error: ApiError) {
                    // A missing error code is posted as 0.
                    apiCall.post(Resource.errorWithMessage<Any?>(error.message, error, error.code ?: 0))
                }

                override fun onError(error: Throwable) {
                    apiCall.post(Resource.errorWithMessage<Any?>(Resource.defaultMessage, Exception(error)))
                }
            })
        // Returned before any result arrives; observers see a Resource only once a callback posts
        // it.
        return apiCall
    }
}
