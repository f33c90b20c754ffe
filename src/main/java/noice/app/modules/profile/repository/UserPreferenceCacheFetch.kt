/*
 * Fetches a user's preference data from the catalog API with the stored access token, on the
 * caller's dispatcher. A successful non-null body is written as JSON to the local cache when the
 * key is non-empty and the page is 1, then returned as success carrying the hasCache flag. An
 * error response is logged to analytics and thrown as ApiError.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

internal suspend fun ProfileRepository.userPreferenceCacheFetch(
    cacheKey: String?,
    page: Int,
    gson: GsonHolder,
    hasCache: Boolean,
    userName: String
): Any? {
    val animeAccessKey = PrefUtils.instance.getAccessToken()
    val service = catalogApi
    val response = service.getUserPreference(animeAccessKey, userName)
    val message = response.message().toString()
    val body = response.body()

    if (response.isSuccessful && body != null) {
        if (!cacheKey.isNullOrEmpty() && page == 1) {
            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gson.getGson().toJson(body)))
        }
        return Resource.successWithCacheFlag(body, message, hasCache)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        var errorBodyString: String? = null
        errorBodyString = response.errorBody()?.string()
        var errorMessage = message
        // For HTTP 500 the server message is swapped for the general error string, or an empty
        // string if resources are null.
        if (response.code() == 500) {
            errorMessage = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
        }
        val analyticsBundle = Bundle()
        analyticsBundle.putString("api_request", response.raw().request.toString())
        analyticsBundle.putString("api_error_message", errorMessage)
        analyticsBundle.putString("api_error_code", response.code().toString())
        analyticsBundle.putString("api_error_body", errorBodyString)
        AnalyticsLogger.logEvent("api_error", analyticsBundle)
        throw ApiError(errorMessage, response.code(), errorBodyString)
    }
    // Reached when a successful response has no body or a failed one has no error body.
    return null
}
