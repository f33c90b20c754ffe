/*
 * Sends a room update request and turns the response into a Resource. When the response is
 * successful and has a body, the body is serialized to the cache if a key is given and fetchMode
 * is 1. The result is then returned as success, tagged with the caller's cacheHit flag. An
 * unsuccessful response with an error body is logged as an analytics event and thrown as ApiError.
 * A 500 status gets the generic error string instead of the HTTP message. Any other outcome
 * returns null.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class RoomUpdateCall(
    private val cacheKey: String?,
    private val fetchMode: Int,
    private val gsonHolder: GsonHolder,
    private val cacheHit: Boolean,
    private val roomId: String?,
    private val request: CreateRoomRequest,
) {
    suspend operator fun invoke(): Resource<BaseModel<Boolean>?>? {
        run {
            val f = AuthRepository.instance.updateRoom(roomId, request)
            val u = f
            val s = u.message().toString()
            val r = u.body()
            if (u.isSuccessful && r != null) {
                if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
                    CacheUtils.instance.putDataToCache(
                        LocalCacheData(
                            cacheKey,
                            gsonHolder.gson.toJson(r),
                        ),
                    )
                }
                // The success message is the HTTP status message, not text taken from the body.
                return Resource.successWithCacheFlag(r, s, cacheHit)
            }
            if (!u.isSuccessful && u.errorBody() != null) {
                val errorBody = u.errorBody()?.string()
                // For example, a 404 with an error body keeps its status message, while a 500
                // always shows the generic error text.
                val errorMessage = if (u.code() == 500) {
                    BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
                } else {
                    s
                }

                // Log API error
                val errorBundle = Bundle().apply {
                    putString("api_request", u.raw().request.toString())
                    putString("api_error_message", errorMessage)
                    putString("api_error_code", u.code().toString())
                    putString("api_error_body", errorBody)
                }
                AnalyticsLogger.logEvent("api_error", errorBundle)

                throw ApiError(errorMessage, u.code(), errorBody)
            }
            // Reached on success with an empty body, or on failure with no error body.
            return null
        }
    }

}
