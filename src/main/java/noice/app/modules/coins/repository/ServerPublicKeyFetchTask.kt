/*
 * Requests the API config through the repository and maps the Retrofit response to a Resource. A
 * successful non-null body is cached as JSON when this is page one and returned as success. An
 * HTTP error with a body is logged to analytics and thrown as ApiError; any other outcome returns
 * null.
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

suspend fun serverPublicKeyFetchTask(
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
        // Only page one with a non-empty key is written, so a cached entry always holds first-page
        // data.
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
            // The error body can be read only once, so it is kept here for both the analytics
            // event and the exception.
            val errBody = response.errorBody()?.string()
            if (response.code() == 500) {
                // For code 500, the server's reason phrase is replaced by the localized general
                // error text; other codes keep the reason phrase.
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
        // Reached for a success with an empty body, or a failure without an error body.
        null
    }
}
