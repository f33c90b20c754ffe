/*
 * Performs one CDN app-config request and converts its response. A successful non-null body is
 * written to the local cache when a key is set and cacheVersion is 1, then returned as a success
 * tagged with cacheResult. A failed response with an error body is reported as an api_error
 * analytics event and thrown as ApiError.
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

internal class AppConfigFetchOnIo(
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
            // string() drains the response body, so it is read once here and the same text goes to
            // analytics and to the exception.
            val errorBody = response.errorBody()?.string()
            if (response.code() == 500) {
                message = BaseApplication.getTag().resources?.getString(R.string.general_error).orEmpty()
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
        // A success with a null body, or a failure with no error body, ends here with null.
        return null
    }
}
