package unnamed

import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.search.model.SearchEventRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.SearchApiInterface
import noice.app.rest.apiinterfaces.SegmentApiInterface
import noice.app.rest.apiinterfaces.UserHistoryApiInterface
import noice.app.utils.PrefUtils
import retrofit2.Response as ApiResponse

/**
 * Search requests: suggestions (SearchApi `search`), the search history of selected terms
 * (UserHistoryApi `v1/history/...`) and the home segments used as search chips (SegmentApi
 * `segment/list`). Each method returns a fresh result holder that gets one posted Resource: success
 * with the payload's data, an API error with its message, or the default message.
 */
class SearchRepository(private val searchApiInterface: SearchApiInterface) {

    private val historyApi get() = RetrofitManager.userHistory(UserHistoryApiInterface::class.java)
    private val segmentApi get() = RetrofitManager.segment(SegmentApiInterface::class.java)

    /** Removes one entry, [id], from the history of [searchedTerm]. */
    fun searchByTermAndId(searchedTerm: String, id: String): ApiCall =
        call { historyApi.deleteSpecificUserHistory(PrefUtils.getAccessToken(), searchedTerm, id) }

    /** Clears the whole history of [searchedTerm]. */
    fun searchByTerm(searchedTerm: String): ApiCall =
        call { historyApi.deleteUserHistory(PrefUtils.getAccessToken(), searchedTerm) }

    /** Segments matching [filter] (a JSON list of filters), e.g. the home page's segments as chips. */
    fun searchWithFilter(filter: String, map: HashMap<*, *>): ApiCall =
        call { segmentApi.getHomeSegmentList(PrefUtils.getAccessToken(), filter, map.asQuery()) }

    /** The recorded search terms (recent and popular searches), paged by [map]. */
    fun searchWithParams(map: HashMap<*, *>): ApiCall =
        call { historyApi.getRecentSearches(PrefUtils.getAccessToken(), HashMap<String, String?>(map.asQuery())) }

    /** Records the entity the user picked from the results. */
    fun sendSearchEvent(request: SearchEventRequest): ApiCall =
        call { historyApi.postSearchEvent(PrefUtils.getAccessToken(), request) }

    /** Suggestions for the query in [map] ("q", "page", "limit", "filters", "variant"). */
    fun searchWithOptions(map: HashMap<*, *>): ApiCall =
        call { searchApiInterface.search(PrefUtils.getAccessToken(), map.asQuery()) }

    private fun HashMap<*, *>.asQuery(): HashMap<String, String> {
        val query = HashMap<String, String>()
        // Null keys or values are left out.
        forEach { (key, value) -> if (key != null && value != null) query[key.toString()] = value.toString() }
        return query
    }

    private fun call(method: suspend () -> ApiResponse<out BaseModel<*>>): ApiCall {
        val result = ApiCall()
        BaseApplication.doServerCall(
            method,
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isFromCache: Boolean) {
                    result.postValue(Resource.success(data.data, isFromCache))
                }

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage<Any>(error.message))
                }

                override fun onError(error: Throwable) {
                    result.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(error)))
                }
            }
        )
        return result
    }
}
