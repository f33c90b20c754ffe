/*
 * Runs the episode detail request on the IO dispatcher and maps the response to a Resource. A
 * success with a non-null body is written to the cache when cacheKey is non-empty and useCaching
 * is 1, then returned. A failure that has an error body is logged to analytics and thrown as
 * ApiError. Any other outcome returns null.
 */
package noice.app.modules.podcast.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

inline suspend fun episodeDetailsFetch(
    cacheKey: String?,
    useCaching: Int,
    gson: GsonHolder,
    shouldFireSuccessEvent: Boolean,
    endpoint: String,
    params: HashMap<String, String>,
): Resource<*>? = withContext(Dispatchers.IO) {
    // Inline suspend helper to call network and convert result to Resource

    val responseType = AuthRepository.getEpisodeDetails(endpoint, params)
    val responseMessage = responseType.message()
    if (responseType.isSuccessful && responseType.body() != null) {
        // Save to cache if enabled
        if (!cacheKey.isNullOrEmpty() && useCaching == 1) {
            CacheUtils.putDataToCache(
                LocalCacheData(
                    cacheKey, gson.gson.toJson(responseType.body())
                )
            )
        }
        // shouldFireSuccessEvent is passed through unchanged, so the caller decides whether it is
        // set.
        return@withContext Resource.successWithCacheFlag(
            responseType.body(), responseMessage, shouldFireSuccessEvent
        )
    } else if (!responseType.isSuccessful && responseType.errorBody() != null) {
        val errorMessage = responseType.errorBody()?.string()
        var errorMessageToBeFired = responseMessage
        // A 500 response replaces the status message with the general_error string; if resources
        // are unavailable, the message becomes empty.
        if (responseType.code() == 500) {
            errorMessageToBeFired =
                BaseApplication.getInstance().getResources()?.getString(R.string.general_error)
                    ?: ""
        }

        // The event records the request, the message chosen above, the numeric code and the raw
        // error body text.
        Bundle().apply {
            putString("api_request", responseType.raw().request.toString())
            putString("api_error_message", errorMessageToBeFired)
            putString("api_error_code", responseType.code().toString())//error code
            putString("api_error_body", errorMessage)
        }.also { AnalyticsLogger.logEvent("api_error", it) }

        // The caller receives this as an exception, not as an error Resource.
        throw ApiError(errorMessageToBeFired, responseType.code(), errorMessage)
    }

    // Returned for a success with a null body or a failure with no error body.
    return@withContext null
}
