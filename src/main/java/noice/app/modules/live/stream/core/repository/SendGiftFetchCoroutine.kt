/*
 * Posts a gift through AuthRepository and turns the HTTP response into a Resource. A successful
 * response with a body is returned, and its JSON is cached first when a cache key is set and
 * cacheMode is 1. An error response is logged to analytics and thrown as ApiError, and any other
 * outcome yields null.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class SendGiftFetchCoroutine(
    private val cacheKey: String?,
    private val cacheMode: Int,
    private val gsonHolder: GsonHolder,
    private val fromCache: Boolean,
    private val userId: String,
    private val request: GiftRequest,
    private val authToken: String
) {
    suspend operator fun invoke(): Resource<Any>? {
        val response = AuthRepository.postGift(userId, request, authToken)
        // Starts as the HTTP status message; a 500 response replaces it with the localized general
        // error text, or an empty string if resources are unavailable.
        var message = response.message().toString()
        val responseMetaData = response.body() as? Any
        if (response.isSuccessful && responseMetaData != null) {
            if (!cacheKey.isNullOrEmpty()) {
                if (cacheMode == 1) {
                    val responseBody = gsonHolder.gson.toJson(responseMetaData)
                    CacheUtils.putDataToCache(LocalCacheData(cacheKey, responseBody))
                }
            }
            return Resource.successWithCacheFlag(responseMetaData, message, fromCache)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            // The error body can be read only once, so it is kept in a string for both the
            // analytics event and the ApiError.
            val errorString: String? = response.errorBody()?.string()

            if (response.code() == 500) {
                message = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            }

            AnalyticsLogger.logEvent("api_error", Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", message)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorString)
            })
            throw ApiError(message, response.code(), errorString)
        }
        // Reached when a successful call has no body, or a failed call has no error body.
        return null
    }
}
