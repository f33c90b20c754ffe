/*
 * Makes one create-room call through the repository and maps the response to a Resource. The
 * caller supplies the cache switch and the cached flag. A successful body is written to the cache
 * under cacheKey when isMobileDcEnable is 1. Error responses are logged to analytics and thrown as
 * ApiError, and every other case yields null.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class CreateRoomRequestCall(
    private val cacheKey: String?,
    private val isMobileDcEnable: Int,
    private val gsonHolder: GsonHolder,
    private val isCached: Boolean,
    private val request: CreateRoomRequest,
) {
    /**
     * Each call issues a new request; isCached is only copied into the success result and has no
     * effect on caching here.
     */
    suspend fun invoke(): Resource<BaseModel<LiveRoom>>? {
        val response = AuthRepository.instance.createRoom(request)
        val body = response.body()

        if (response.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && isMobileDcEnable == 1) {
                val gson = gsonHolder.gson
                val json = gson.toJson(body)
                val localCacheData = LocalCacheData(cacheKey, json)
                CacheUtils.instance.putDataToCache(localCacheData)
            }

            return Resource.successWithCacheFlag(body, response.message(), isCached)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val error = response.errorBody()?.string()
            var errorMsg = response.message()

            // A 500 replaces the server message with the localized general error text.
            if (response.code() == 500) {
                errorMsg = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            }
            val params = Bundle()
            params.putString("api_request", response.raw().request.toString())
            params.putString("api_error_message", errorMsg)
            params.putString("api_error_code", response.code().toString())
            params.putString("api_error_body", error)
            AnalyticsLogger.logEvent("api_error", params)
            throw ApiError(errorMsg, response.code(), error)
        } else {
            return null
        }
    }
}
