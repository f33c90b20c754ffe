/*
 * Calls the repository's API config endpoint and turns the response into a Resource for the
 * caller. If the body is present, it is stored in the local cache as JSON when the request is for
 * page one, and then returned as success. An HTTP failure with an error body is reported to
 * analytics and raised as ApiError. Any other result gives null.
 */
package noice.app.modules.coins.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger

suspend fun serverPublicKeyFetcher(
    cacheKey: String?,
    currentPage: Int,
    gsonHolder: GsonHolder,
    hasCachedData: Boolean,
    repository: CoinsRepository
): Resource<Any>? {
    val response = repository.api.getApiConfig()
    var message = response.message().toString()
    val body = response.body()
    return if (response.isSuccessful && body != null) {
        // The cache is only written when cacheKey is non-empty and the request is for page 1, so
        // later pages never overwrite it.
        if (!cacheKey.isNullOrEmpty() && currentPage == 1) {
            CacheUtils.instance.putDataToCache(
                LocalCacheData(
                    cacheKey.toString(),
                    gsonHolder.gson.toJson(body)
                )
            )
        }
        Resource.successWithCacheFlag<Any>(body, message, hasCachedData)
    } else {
        if (!response.isSuccessful && response.errorBody() != null) {
            // string() uses up the body stream, so the text is read once and reused below.
            val errBody = response.errorBody()?.string()
            if (response.code() == 500) {
                // A 500 shows the app's general error string instead of the HTTP reason phrase;
                // this falls back to an empty string when resources are unavailable.
                message = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errBody)
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(message, response.code(), errBody)
        }
        // Null means a successful response without a body, or a failure that came without an error
        // body.
        null
    }
}
