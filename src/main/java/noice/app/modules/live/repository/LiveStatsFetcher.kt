/*
 * Requests the end-of-room live stats for requestTag through AuthRepository and wraps the result
 * in a Resource. A successful response with a body is optionally written to the local cache as
 * JSON. It is then returned as success with the HTTP message and the caller's cached flag. A
 * failed response with an error body is reported as an api_error analytics event and then thrown
 * as ApiError. Any other case returns null, such as a success with no body.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.summary.LiveStats
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

internal suspend fun LiveStatsFetcher(
    cacheKey: String?,
    forceRefresh: Int,
    gsonHolder: GsonHolder,
    cached: Boolean,
    requestTag: String
): Resource<BaseModel<LiveStats>>? {
    val liveStatsResponse = AuthRepository.getLiveRoomEndStats(requestTag)
    val message = liveStatsResponse.message().toString()
    val results = liveStatsResponse.body()
    return if (liveStatsResponse.isSuccessful && results !=null)
    {
        // The cache is written only on a forced refresh (forceRefresh == 1) and with a non-empty
        // key.
        if (!cacheKey.isNullOrEmpty() && forceRefresh == 1) {
            val cachedData = LocalCacheData(
                cacheKey.toString(),
                gsonHolder.gson.toJson(results)
                )
            CacheUtils.putDataToCache(
                cachedData
            )
        }
        Resource.successWithMessage(
            results,
            message,
            cached
            )
        } else {
            var errorBody: String? = null
            // An error body is read only when the call failed, because string() consumes the
            // response stream.
            if (!liveStatsResponse.isSuccessful && liveStatsResponse.errorBody() != null) {
                errorBody = liveStatsResponse.errorBody()?.string()
                var errorMessage = message
                // For HTTP 500 the server message is replaced by the localized general_error text,
                // or by an empty string if resources are unavailable.
                if (liveStatsResponse.code() == 500) {
                    errorMessage =  BaseApplication.tag.resources?.getString(
                        R.string.general_error)
                        ?: ""
                }

                // The bundle records the request, message, code and body under fixed keys so each
                // api_error event has the same shape.
                val bundle = Bundle()
                bundle.putString(
                    "api_request", liveStatsResponse.raw().request
                        .toString()
                )
                bundle.putString(
                    "api_error_message",
                    errorMessage
                )
                bundle.putString(
                    "api_error_code", liveStatsResponse.code().toString()
                )
                bundle.putString("api_error_body", errorBody)
                AnalyticsLogger.logEvent("api_error", bundle)
                throw ApiError(
                    errorMessage,
                    liveStatsResponse.code(),
                    errorBody
                )
            }
            else null
        }
}
