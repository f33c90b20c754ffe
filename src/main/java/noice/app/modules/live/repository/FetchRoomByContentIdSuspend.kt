/*
 * Requests a room by content id, caching a successful body as JSON when mode is 1 and returning a
 * success Resource flagged with fromCache. A failed response that has an error body is reported to
 * analytics with its request, code, message and body, then raised as ApiError. Any other response
 * gives null.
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

class FetchRoomByContentIdSuspend(
    private val contentId: String?,
    private val mode: Int,
    private val gsonHolder: GsonHolder,
    private val fromCache: Boolean,
    private val sessionTag: String?,
    private val params: HashMap<String, Any?>
) {
    /**
     * The annotation declares ApiError for Java callers; Kotlin callers are not forced to catch
     * it.
     */
    @Throws(ApiError::class)
    suspend fun run(): Resource<Any?>? {
        val response =
            AuthRepository.fetchRoomByContentId(sessionTag, params)
        var message = response.message().toString()
        val body = response.body()
        // Both the success flag and a non-null body are needed; a 2xx with no body falls through
        // to the final null.
        if (response.isSuccessful && body != null) {
            if (!contentId.isNullOrEmpty() && mode == 1) {
                CacheUtils.putDataToCache(
                    LocalCacheData(
                        contentId,
                        gsonHolder.getGson().toJson(body)
                    ),
                )
            }
            return Resource.successWithCacheFlag(body, message, fromCache)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val errorBody = response.errorBody()?.string()

            // Only status 500 swaps in the localized general error; other codes keep the response
            // message.
            if (response.code() == 500) {
                message =
                    BaseApplication.appInstance.resources?.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", bundle)

            // The thrown ApiError carries the same message, code and raw error body that were
            // logged.
            throw ApiError(message, response.code(), errorBody)
        }
        return null
    }
}
