/*
 * Calls AuthRepository.getLiveRoomEndStats with requestTag and turns the Retrofit response into a
 * Resource of BaseModel<LiveStats>. On success with a non-null body, it stores that body as Gson
 * JSON under cacheKey when a refresh is forced. It then returns success with the response message
 * and the passed-in cached flag. A failure that has an error body is logged to analytics and
 * raised as ApiError. A failure without one, or a success without a body, yields null.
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

internal suspend fun LiveStatsRefresher(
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
        // Both conditions are needed: an empty key or a forceRefresh other than 1 skips caching,
        // but the result is still returned.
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
            // The errorBody stream can be read once, so its text is kept in errorBody and reused
            // for both the event and the exception.
            if (!liveStatsResponse.isSuccessful && liveStatsResponse.errorBody() != null) {
                errorBody = liveStatsResponse.errorBody()?.string()
                var errorMessage = message
                // Only code 500 swaps in the generic general_error string; other codes keep the
                // HTTP reason message.
                if (liveStatsResponse.code() == 500) {
                    errorMessage =  BaseApplication.tag.resources?.getString(
                        R.string.general_error)
                        ?: ""
                }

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
                // The event is logged before the throw, so every failure that has an error body is
                // reported even if the caller catches the exception.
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
