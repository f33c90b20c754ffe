/*
 * Performs the same invite call and response handling as inviteUserFlow. A successful response
 * with a body is cached when cacheKey is non-empty and apiCacheEnabled is 1, then returned as
 * success. A failure with an error body is logged as an api_error event and thrown.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.InviteUser
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

internal suspend fun inviteUserFlowFallback(
    cacheKey: String?,
    apiCacheEnabled: Int,
    gson: GsonHolder,
    isCached: Boolean,
    params: InviteUser,
    tag: String
) : Resource<Any>? {
    val response = AuthRepository.inviteUser(params, tag)
    var message: String = response.message().toString()
    val responseBody = response.body()

    if (response.isSuccessful && responseBody != null) {
        if (!cacheKey.isNullOrEmpty() && apiCacheEnabled == 1) {
            val data = gson.gson.toJson(responseBody)
            CacheUtils.putDataToCache(LocalCacheData(cacheKey.toString(), data))
        }
        return Resource.successWithCacheFlag(data = responseBody, message = message, isFromCache = isCached)
    } else {
        var errorBDY : String? = null
        if (!response.isSuccessful && response.errorBody() != null) {
            // The error body is read into errorBDY once, then used in the analytics bundle and the
            // ApiError.
            errorBDY = response.errorBody()?.string()
            // For status 500 the user sees the general error string instead of the HTTP message.
            if (response.code() == 500) {
                message = BaseApplication.context.resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle().apply {
                putString("api_request", response.raw().request.url.toString())
                putString("api_error_message", message)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorBDY)
            }
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(message, response.code(), errorBDY)
        }
    }
    // Null results from a successful response with no body, or a failure with no error body.
    return null
}
