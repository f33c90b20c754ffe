/*
 * Makes one home segment request with the given query parameters and turns the response into a
 * Resource. On success it stores the body as JSON in the local cache when a cache key is set and
 * effectiveLimit is 1. HTTP errors are logged to analytics and thrown as ApiError.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle
import java.util.HashMap
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

suspend fun homeSegmentMapFetch(
    cacheKey: String?,
    effectiveLimit: Int,
    gsonHolder: GsonHolder,
    isLoading: Boolean,
    params: HashMap<String, Any?>?,
): Resource<Any?>? {
    val apiResponse = AuthRepository.instance.fetchHomeSegment(params)

    val message = apiResponse.message()
    val result = apiResponse.body()
    if (apiResponse.isSuccessful && result != null) {
        if (!cacheKey.isNullOrEmpty() && effectiveLimit == 1) {
            CacheUtils.instance.putDataToCache(
                LocalCacheData(
                    cacheKey,
                    gsonHolder.gson.toJson(result)
                )
            )
        }

        // isLoading is passed straight through as the success resource's cache flag.
        return Resource.successWithCacheFlag(
            result,
            message,
            isLoading,
        )
    }

    val errorBody = apiResponse.errorBody()
    // No dispatcher switch happens here, so the caller chooses the thread; a success with a null
    // body, or a failure with no error body, returns null.
    if (apiResponse.isSuccessful || errorBody == null) return null
    var errorMessage = message
    val errorId = errorBody.string()

    // Status 500 swaps the HTTP message for the general error string, or for empty text when
    // resources are missing.
    if (apiResponse.code() == 500) {
        errorMessage = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
    }
    val params = Bundle().apply {
        putString("api_request", apiResponse.raw().request.toString())
        putString("api_error_message", errorMessage)
        putString("api_error_code", apiResponse.code().toString())
        putString("api_error_body", errorId)
    }
    AnalyticsLogger.logEvent("api_error", params)

    throw ApiError(errorMessage, apiResponse.code(), errorId)

}
