/*
 * Requests an Agora token for a session and turns the HTTP response into a success Resource, null,
 * or a thrown ApiError. A successful body may be written to the local cache as JSON before it is
 * returned. A failure that has an error body is logged as an analytics event and then thrown.
 */
package noice.app.modules.live.repository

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

private suspend fun LiveApiRepository.AgoraTokenFetcher(
    lifeCacheKey: String?,
    result: Int,
    gsonHolder: GsonHolder,
    isSaveHost: Boolean,
    sessionId: String,
): Resource<*>? {
    val response = AuthRepository.instance.requestAgoraToken(sessionId)
    val responseMessage = response.message().toString()
    val responseBody = response.body()
    if (response.isSuccessful && responseBody != null) {
        // Caching happens only when a key is given and result is exactly 1. Otherwise the body is
        // returned uncached, with isSaveHost still passed as the cache flag.
        if (lifeCacheKey.isNullOrEmpty() || result != 1) {
            return Resource.successWithCacheFlag(responseBody, responseMessage, isSaveHost)
        }
        val cacheData = LocalCacheData(lifeCacheKey, gsonHolder.gson.toJson(responseBody))
        CacheUtils.instance.putDataToCache(cacheData)
        return Resource.successWithCacheFlag(responseBody, responseMessage, isSaveHost)
    }
    // A successful response with a null body yields null rather than an error.
    if (response.isSuccessful) {
        return null
    }
    if (response.errorBody() == null) {
        return null
    }
    // The error body is read once here, and that string is reused for both the analytics bundle
    // and the exception.
    val errorBodyString = response.errorBody()?.string()
    var message = responseMessage
    // Example: a 404 keeps the HTTP status message. A 500 replaces it with the general_error
    // string, or with an empty string if resources are unavailable.
    if (response.code() == 500) {
        val resources = BaseApplication.appContext.getResources()
        message = resources?.getString(R.string.general_error) ?: ""
    }
    val bundle = Bundle()
    bundle.putString("api_request", response.raw().request.toString())
    bundle.putString("api_error_message", message)
    bundle.putString("api_error_code", response.code().toString())
    bundle.putString("api_error_body", errorBodyString)
    AnalyticsLogger.logEvent("api_error", bundle)
    throw ApiError(message, response.code(), errorBodyString)
}
