/*
 * Performs the same raise-hand request, caching, analytics logging and error mapping as
 * UpdateSpeakerRequestCachedFlow, but declares the result as Resource<Any>? instead of Any?.
 * Successful bodies are cached only in mode 1 with a non-empty cache key. Error responses raise
 * ApiError carrying the response code and raw error body.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class UpdateSpeakerRequestRemoteFlow(
    private val cacheKey: String?,
    private val flag: Int,
    private val gsonHolder: GsonHolder,
    private val cached: Boolean,
    private val hand: UpdateRaiseHand,
    private val speakerId: String?,
    private val channelId: String?
) {

    suspend fun invoke(): Resource<Any>? {
        val response =
            AuthRepository.instance.updateRaiseHand(hand, speakerId, channelId)
        val status = response.message().toString()
        val responseBody = response.body()


        // Success requires a non-null body; a successful response with an empty body falls through
        // to return null.
        if (response.isSuccessful && response.body() != null) {
            if (!cacheKey.isNullOrEmpty() && flag == 1) {
                CacheUtils.instance.putDataToCache(
                    LocalCacheData(
                        cacheKey,
                        gsonHolder.gson.toJson(responseBody)
                    )
                )
            }
            return Resource.successWithCacheFlag(responseBody!!, status, cached)
        } else if (!response.isSuccessful && response.errorBody() != null) {

            var emittedResponseMessage: String = status

            // The error body text is read once here, then used for both the analytics event and
            // the thrown exception.
            val errorBody: String = response.errorBody()!!.string()
            // Code 500 swaps in the localized general_error text; every other code keeps the HTTP
            // status message.
            if (response.code() == 500) {
                emittedResponseMessage =
                    BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
            }
            val params = Bundle()
            params.putString("api_request", response.raw().request.toString())
            params.putString("api_error_message", emittedResponseMessage)
            params.putString("api_error_code", response.code().toString())
            params.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", params)
            throw  ApiError(emittedResponseMessage, response.code(), errorBody)
        } else {
            return null
        }

    }
}
