/*
 * Runs the user list call once and maps the HTTP response to a success Resource, a thrown
 * ApiError, or null. A successful body may first be saved to the local cache as JSON. An error
 * response is logged to analytics before the throw. A success with no body, or a failure with no
 * error body, returns null.
 */
package noice.app.modules.live.stream.core.repository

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

class UserListRequest(
    private val cacheKey: String?,
    private val cacheMode: Int,
    private val gsonHolder: GsonHolder,
    private val withCacheFlag: Boolean,
    private val params: HashMap<String, String>,
    private val requestTag: String
) {
    suspend operator fun invoke(): Resource<Any>? {
        val response = AuthRepository.getUserList(params, requestTag)
        val error = response.message()
        var defaultValue = error.toString()
        val body = response.body()
        if (response.isSuccessful() && body != null) {
            // Caching needs both a non-empty key and cacheMode 1. Any other mode skips the cache
            // write.
            if (!cacheKey.isNullOrEmpty() && cacheMode == 1) {
                CacheUtils.putDataToCache(
                    LocalCacheData(
                        cachingConstant = cacheKey.toString(),
                        data = gsonHolder.gson.toJson(body)
                    )
                )
            }
            return Resource.successWithCacheFlag(body, defaultValue, withCacheFlag)
        }
        if (!response.isSuccessful() && response.errorBody() != null) {
            // The error body is read once and reused for both the log event and the thrown error.
            val errorBody = response.errorBody()?.string()
            // For a 500 response the server message is replaced by the app's general error text,
            // or by an empty string if resources are unavailable.
            if (response.code() == 500) {
                defaultValue =
                    BaseApplication.getContext().resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", defaultValue.toString())
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorBody)
            }
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(defaultValue.toString(), response.code(), errorBody)
        }
        return null
    }
}
