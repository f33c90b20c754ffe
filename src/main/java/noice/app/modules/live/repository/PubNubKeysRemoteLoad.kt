/*
 * Fetches the PubNub keys through AuthRepository and maps the response to a Resource. On success
 * with a body, it may cache the body as JSON and returns success tagged with forceRefresh. On
 * failure with an error body, it logs an analytics event and throws ApiError. Every other case
 * returns null, including a successful response whose body is null.
 */
package noice.app.modules.live.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.pubnub.PubNubKeys
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils

import retrofit2.Response

import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class PubNubKeysRemoteLoad(
    private val cacheKey: String?,
    private val cacheFlag: Int,
    private val gsonHolder: GsonHolder,
    private val forceRefresh: Boolean,
) {


    suspend operator fun invoke(): Resource<Any?>? {
        val repositoryInstance = AuthRepository
        val response: Response<BaseModel<PubNubKeys>> =
            repositoryInstance.getPubNubKeys()
        var errorMessage: String = response.message().toString()
        var errorJsonString: String? = null
        var errorCode: Int = response.code()

        if (response.isSuccessful && response.body() != null) {

            // Cache mode 1 stores the response under the cache key
            if (!cacheKey.isNullOrEmpty() && cacheFlag == 1) {
                CacheUtils.putDataToCache(
                    LocalCacheData(
                        cacheKey.toString(), gsonHolder.gson.toJson(response.body())
                    )
                )
            }
            return Resource.successWithCacheFlag(
                response.body(), errorMessage, forceRefresh
            )

        } else if (!response.isSuccessful() && response.errorBody() != null) {
            errorJsonString = response.errorBody()?.string()
            // For status 500 the message becomes the general error string resource, falling back
            // to empty when resources are missing.
            if (errorCode == 500) {
                errorMessage = BaseApplication.getTag().getResources()?.getString(
                    R.string.general_error
                ).orEmpty()
            }

            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", errorMessage)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorJsonString)
            // The analytics bundle captures the request, the possibly substituted message, the
            // code and the error body text.
            AnalyticsLogger.logEvent("api_error", bundle)

            throw ApiError(errorMessage, errorCode, errorJsonString)
        }

        return null
    }


}
