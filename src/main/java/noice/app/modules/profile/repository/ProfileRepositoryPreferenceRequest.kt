/*
 * Requests the user preference from the catalog API. A successful body may be written to the local
 * cache and is returned as a success Resource. An HTTP failure is logged to analytics and thrown
 * as ApiError.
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

internal suspend fun ProfileRepository.fetchUserPreference(
    cacheKey: String?,
    caching: Int,
    gson: GsonHolder,
    isUsingCache: Boolean,
    userId: String?
): Resource<Any?>? {
    val response = catalogApi.getUserPreference(PrefUtils.accessToken, userId)
    var message = response.message()
    val resource = response.body()

    if (response.isSuccessful && resource != null) {
        // The body is cached only when a key is given and caching is 1, the same condition under
        // which the flow reads the cache.
        if (!cacheKey.isNullOrEmpty() && caching == 1) {
            val data = gson.gson.toJson(resource)
            val localCacheData = LocalCacheData(cacheKey, data)
            CacheUtils.putDataToCache(localCacheData)
        }

        return Resource.successWithCacheFlag(resource, message, isUsingCache)
    } else {
        val errors = response.errorBody()
        if (!response.isSuccessful && errors != null) {
            // The error body is read once into a string, because it is needed both for the
            // analytics event and for the ApiError.
            val errorBodyString = errors.string()
            // A 500 replaces the server message with the app's general error string, or with an
            // empty string if resources are unavailable.
            if (response.code() == 500) {
                message = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorBodyString)
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(message, response.code(), errorBodyString)
        }
    }

    // The method returns null when the call succeeded with no body, or failed with no error body.
    return null
}
