/*
 * Runs the delete-chat API call and turns its response into a Resource. A successful body is
 * cached as JSON when a cache key is set and the flag is 1, then returned as a success carrying
 * cachedData. A failure with an error body is logged to analytics and thrown as ApiError.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.PinChat
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

internal suspend fun deleteChatCall(
    cacheKey: String?,
    localCacheFlag: Int,
    gsonHolder: GsonHolder,
    cachedData: Boolean,
    roomId: String?,
    chatKey: String?,
    chatId: String?,
    request: PinChat
): Resource<Any?>? {
    var errorMessage: String? = ""
    val response = AuthRepository.deleteChat(roomId, chatKey, chatId, request)
    errorMessage = response.message().toString()
    val jsonBody = response.body()
    if (!response.isSuccessful || jsonBody == null) {
        if (!response.isSuccessful && response.errorBody() != null) {
            val data = response.errorBody()?.string()

            // HTTP 500 swaps the server message for the localized general error string.
            if (response.code() == 500) {
                errorMessage = BaseApplication.getTag().resources?.getString(R.string.general_error).orEmpty()
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", errorMessage)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", data)
            // The log records the request, message, code and raw error body before the exception
            // is thrown.
            AnalyticsLogger.logEvent("api_error", bundle)

            throw ApiError(errorMessage, response.code(), data)

        }
    } else {
        if (!cacheKey.isNullOrEmpty() && localCacheFlag == 1) {
            CacheUtils.putDataToCache(
                LocalCacheData(
                    cacheKey.toString(),
                    gsonHolder.gson.toJson(jsonBody)
                )
            )
        }
        return Resource.successWithCacheFlag(
            jsonBody,
            errorMessage,
            cachedData
        )
    }
    // Reached for a successful response with a null body, or a failure with no error body.
    return null
}
