/*
 * Calls the CDN config API once and maps the HTTP response to a result. A successful non-null body
 * may be cached as JSON and is returned as a success carrying the caller's cache flag. An error
 * response is logged to analytics and thrown as ApiError, and any other outcome yields null.
 */
package noice.app.modules.onboarding.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger

internal class AppConfigCdnFetch(
    private val cacheKey: String?,
    private val cacheVersion: Int,
    private val gsonHolder: GsonHolder,
    private val cacheResult: Boolean,
    private val repository: OnBoardingApiRepository,
) {

    suspend fun fetch(): Resource<Any?>? {
        val response = repository.cdnConfigApi.getAppConfig()
        var message = response.message().toString()
        val data = response.body()
        if (response.isSuccessful && data != null) {
            val key = cacheKey
            if (!key.isNullOrEmpty() && cacheVersion == 1) {
                val jsonData = gsonHolder.gson.toJson(data)
                CacheUtils.instance.putDataToCache(LocalCacheData(key, jsonData))
            }
            return Resource.successWithCacheFlag(data, message, cacheResult)
        }
        if (!response.isSuccessful && response.errorBody() != null) {
            // The body stream can be read only once, so its text is kept here and reused for both
            // the analytics bundle and the exception.
            val errorBody = response.errorBody()?.string()
            // For HTTP 500 the server message is replaced by the localized general error text, or
            // by an empty string when resources are null.
            if (response.code() == 500) {
                message = BaseApplication.getTag().resources
                    ?.getString(R.string.general_error).orEmpty()
            }
            val bundle = Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", message)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorBody)
            }
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(message, response.code(), errorBody)
        }
        return null
    }
}
