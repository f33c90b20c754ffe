/*
 * Fetches the app configuration for a token and turns the HTTP response into a Resource. A
 * successful response with a body is stored as JSON under cacheKey when page is one, then returned
 * as success. An error response with an error body is logged to analytics and thrown as ApiError.
 * Every other case returns null.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class ConfigurationFetcher(
    private val cacheKey: String?,
    private val page: Int,
    private val gsonHolder: GsonHolder,
    private val isData: Boolean,
    private val token: String?
) {
    suspend operator fun invoke(): Resource<Any>? {
        val response = AuthRepository.fetchConfiguration(token)
        val message: String = response.message().toString()
        val data: BaseModel<Any>? = response.body()
        // A successful response with a null body skips this branch and falls through to the null
        // return.
        if (response.isSuccessful && data != null) {
            if (!cacheKey.isNullOrEmpty() && page == 1) {
                val localCacheData = LocalCacheData(
                        cachingConstant = cacheKey,
                        data = this.gsonHolder.gson.toJson(data)
                )
                CacheUtils.instance.putDataToCache(localCacheData)
            }
            // isFromCache echoes the caller's isData flag; this method never reads the cache
            // itself.
            return Resource.successWithCacheFlag(
                    data = data,
                    message = message,
                    isFromCache = isData
            )
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val responseString = response.errorBody()?.string()
            var errorMessage = message
            // HTTP 500 replaces the status message with the general error string, or an empty
            // string if resources are unavailable.
            if (response.code() == 500) {
                errorMessage = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", errorMessage)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", responseString)
            AnalyticsLogger.logEvent("api_error", bundle)
            // The thrown error carries the chosen message, the status code and the raw error body
            // text.
            throw ApiError(errorMessage, response.code(), responseString)
        }
        return null
    }
}
