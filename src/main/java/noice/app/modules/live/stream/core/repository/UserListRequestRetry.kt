/*
 * Performs one user list call and returns a success Resource, throws an ApiError, or returns null.
 * On success the body is stored as JSON in the local cache when caching is configured. On an error
 * response an api_error analytics event records the request, message, code and body before the
 * ApiError is raised.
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

class UserListRequestRetry(
    private val cacheKey: String?,
    private val cacheMode: Int,
    private val gsonHolder: GsonHolder,
    private val withCacheFlag: Boolean,
    private val params: HashMap<String, String>,
    private val requestTag: String
) {
    suspend operator fun invoke(): Resource<Any>? {
        val result = AuthRepository.getUserList(params, requestTag)
        var desc = result.message().toString()
        val body = result.body()
        if (result.isSuccessful() && body != null) {
            // The cache is written only for a non-empty cacheKey with cacheMode equal to 1.
            if (!cacheKey.isNullOrEmpty() && cacheMode == 1) {
                CacheUtils.putDataToCache(
                    LocalCacheData(
                        cachingConstant = cacheKey.toString(),
                        data = gsonHolder.gson.toJson(body)
                    )
                )
            }
            return Resource.successWithCacheFlag(body, desc, withCacheFlag)
        }
        if (!result.isSuccessful() && result.errorBody() != null) {
            // Read once here, because the same text goes into both the analytics bundle and the
            // ApiError.
            val error = result.errorBody()?.string()
            if (result.code() == 500) {
                // A 500 status swaps the server message for the app's general error string.
                desc = BaseApplication.getContext().resources?.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle().apply {
                putString("api_request", result.raw().request.toString())
                putString("api_error_message", desc.toString())
                putString("api_error_code", result.code().toString())
                putString("api_error_body", error)
            }

            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(desc.toString(), result.code(), error)
        } else {
            // This branch is reached by a success with a null body or a failure with no error
            // body.
            return null
        }
    }
}
