/*
 * Calls the CDN config API's getBitmovinUsers and turns the response into a Resource. A successful
 * body is cached as JSON under cacheKey only when the key is non-empty and cacheVersion is 1, then
 * returned as success flagged with cacheResult. A failed response with an error body is logged as
 * an "api_error" analytics event and thrown as ApiError.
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

internal class BitmovinUsersDirectFetch(
    private val cacheKey: String?,
    private val cacheVersion: Int,
    private val gsonHolder: GsonHolder,
    private val cacheResult: Boolean,
    private val repository: OnBoardingApiRepository,
) {

    suspend fun fetch(): Resource<Any?>? {
        val response = repository.cdnConfigApi.getBitmovinUsers()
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
            // The body is read once here, and the same text goes both to analytics and into the
            // ApiError.
            val errorBody = response.errorBody()?.string()
            // On HTTP 500 the server's status text is replaced by the general error text, in both
            // the bundle and the exception.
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
        // A success without a body, or a failure without an error body, gives null rather than an
        // error Resource.
        return null
    }
}
