/*
 * Fetches a user's details by id with the stored access token and turns the Retrofit response into
 * a Resource. A successful response with a body is written to the local cache as JSON when a cache
 * key is given and intValue is 1. It is then returned with the fromCache flag passed in by the
 * caller. A failed response that has an error body is logged as an analytics event and thrown as
 * ApiError.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

internal class UserDetailsByIdNetworkFetch(
    private val cacheKey: String?,
    private val intValue: Int,
    private val gsonHolder: GsonHolder,
    private val fromCache: Boolean,
    private val repository: ProfileRepository,
    private val userId: String?,
    private val params: HashMap<String, String>?
) {
    suspend operator fun invoke(): noice.app.rest.Resource<Any?>? {
        // Copies params into a new map with nullable Any values; null params become an empty map
        // and a null userId becomes an empty string.
        val response = repository.userApi.getUserDetails(PrefUtils.instance.getAccessToken(), userId.orEmpty(), HashMap<String, Any?>(params.orEmpty()))
        val statusMessage = response.message().toString()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && intValue == 1) {
                CacheUtils.instance.putDataToCache(
                    noice.app.room.LocalCacheData(
                        cacheKey.toString(), gsonHolder.getGson().toJson(body)
                    )
                )
            }

            return Resource.successWithCacheFlag(body, statusMessage, fromCache)
        }
        when {
            // A successful response with a null body, or a failure without an error body, falls
            // through to the null return.
            !response.isSuccessful && response.errorBody() != null -> {
                // A response body can be read only once, so its text is kept for both the
                // analytics bundle and the exception.
                val errMsg = response.errorBody()?.string()
                var message = statusMessage

                // For status 500 the server's status text is replaced by the general error string,
                // or by an empty string when resources are unavailable.
                if (response.code() == 500) {
                    message = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
                }

                val params = Bundle().apply {
                    putString("api_request", response.raw().request.toString())
                    putString("api_error_message", message)
                    putString("api_error_code", response.code().toString())
                    putString("api_error_body", errMsg)
                }
                AnalyticsLogger.logEvent("api_error", params)
                throw ApiError(message, response.code(), errMsg)
            }
            else -> return null
        }
    }

}
