/*
 * Fetches a user's details by user name and maps the Retrofit response into a Resource. A
 * successful response with a body is cached as JSON under the cache key when one is given and
 * intValue is 1. It is then returned with the caller's fromCache flag. A failure that carries an
 * error body is reported to analytics and thrown as ApiError. Any other outcome yields null.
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

internal class UserDetailsByNameNetworkFetch(
    private val cacheKey: String?,
    private val intValue: Int,
    private val gsonHolder: GsonHolder,
    private val fromCache: Boolean,
    private val repository: ProfileRepository,
    private val userName: String?,
    private val params: HashMap<String, String>?
) {
    suspend operator fun invoke(): noice.app.rest.Resource<Any?>? {
        // Copies params into a new map with nullable String values; null params become an empty
        // map and a null userName becomes an empty string.
        val response = repository.userApi.getUserDetailsByUserName(PrefUtils.instance.getAccessToken(), userName.orEmpty(), HashMap<String, String?>(params.orEmpty()))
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
                // The error body is read once and reused for the analytics bundle and the thrown
                // ApiError.
                val errMsg = response.errorBody()?.string()
                var message = statusMessage

                // Status 500 swaps the server's status text for the general error string, falling
                // back to an empty string when resources are null.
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
