/*
 * Fetches a room by content id and turns the HTTP response into a Resource. A successful response
 * with a body is stored as JSON in the local cache under contentId when mode is 1, then returned
 * as a success that carries the caller's fromCache flag. An unsuccessful response with an error
 * body is logged as an "api_error" analytics event and then thrown as ApiError.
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

/**
 * Same request and caching as the suspend variant.
 */
class FetchRoomByContentIdCached(
    private val contentId: String?,
    private val mode: Int,
    private val gsonHolder: GsonHolder,
    private val fromCache: Boolean,
    private val sessionTag: String?,
    private val params: HashMap<String, Any?>
) {
    suspend fun run(): Resource<Any?>? {
        val response =
            AuthRepository.fetchRoomByContentId(sessionTag, params)
        var message = response.message().toString()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Caching uses the same condition RoomDetailsFlow checks before reading the cache, so
            // only mode 1 with a non-empty id is written and later read back.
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

            // A 500 replaces the server message with the general error string, or a blank message
            // if resources are unavailable.
            if (response.code() == 500) {
                message = BaseApplication.appInstance.resources?.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", bundle)

            // The analytics event is sent before the throw, so it is recorded even when the caller
            // catches the error.
            throw ApiError(message, response.code(), errorBody)
        }
        // Reached for a success with a null body or a failure without an error body.
        return null
    }
}
