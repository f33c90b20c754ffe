/*
 * Requests room details and turns the response into a Resource. A non-null successful body is
 * stored as JSON under the request path when the limit is one and the path is not empty. It is
 * then returned as a success that carries the response message and the given cache flag. Failures
 * that carry an error body are reported to analytics and then thrown as an ApiError; any other
 * result is null.
 */
package noice.app.modules.live.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils

import unnamed.AnalyticsLogger
import unnamed.AuthRepository

suspend fun roomDetailsFetchTask(
    requestPath: String?, limit: Int, gsonHolder: GsonHolder, hasCachedData: Boolean,
    path: String, headers: HashMap<String, String>
): Resource<Any>? {
    val response = AuthRepository.getRoomDetailsResponse(path, headers)
    // Mutable so that a 500 status can swap in the localized general error message.
    var errorMessage = response.message().toString()
    val responseBody = response.body()

    if (response.isSuccessful && responseBody != null) {
        if (!requestPath.isNullOrEmpty() && limit == 1) {
            CacheUtils.putDataToCache(
                LocalCacheData(
                    requestPath.toString(),
                    gsonHolder.gson.toJson(responseBody)
                )
            )
        }
        return Resource.successWithCacheFlag(responseBody, errorMessage, hasCachedData)
    } else {
        var errorBody: String? = null
        if (!response.isSuccessful && response.errorBody() != null) {
            // Read a single time and shared by the analytics bundle and the thrown error.
            errorBody = response.errorBody()?.string()
            if (response.code() == 500) {
                errorMessage = BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", errorMessage)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", bundle)

            throw ApiError(errorMessage, response.code(), errorBody)
        }
    }
    // Covers a successful response without a body and an unsuccessful one without an error body.
    return null
}
