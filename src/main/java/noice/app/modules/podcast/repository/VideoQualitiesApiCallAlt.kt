/*
 * Requests the video qualities from the given endpoint and maps the outcome to a success Resource,
 * null, or a thrown ApiError. The constructor holds the cache key, mode, Gson holder, cache flag
 * and endpoint. invoke is a suspend operator, so the instance is called from a coroutine.
 */
package noice.app.modules.podcast.repository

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

class VideoQualitiesApiCallAlt(private val cacheKey: String?,
                               private val mode: Int,
                               private val gsonHolder: GsonHolder,
                               private val fromCache: Boolean,
                               private val endpoint: String){

    /**
     * Performs the request each time it is called. Nothing is kept between calls apart from the
     * cache write.
     */
    suspend operator fun invoke(): Resource<Any>? {

        val response = AuthRepository.instance.fetchVideoQualities(endpoint)
        var message: String = response.message().toString()
        val data = response.body()

        return if (response.isSuccessful && data != null) {

            // The cache is written only for a non-empty cacheKey with mode 1. The body is
            // serialised through the injected Gson.
            if (!cacheKey.isNullOrEmpty() && mode == 1) {
                CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gsonHolder.getGson().toJson(data)))
            }

            // The success result carries the constructor's fromCache flag along with the HTTP
            // status message.
            Resource.successWithCacheFlag(data, message, fromCache)
        } else if (response.isSuccessful && data == null) {
            // Success with no body gives null, so callers must handle null as well as an error.
            null
        } else if (!response.isSuccessful && response.errorBody() != null) {

            // The error body can be read only once, so it is held here for both the analytics
            // event and the exception.
            val errorMsg = response.errorBody()?.string()
            if (response.code() == 500) {
                // Code 500 swaps the server message for the general_error resource string, falling
                // back to an empty string.
                message = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.url.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorMsg)
            AnalyticsLogger.logEvent("api_error", bundle)

            // This exception reaches the caller after the api_error analytics event has been
            // logged.
            throw ApiError(message, response.code(), errorMsg)

        }
        else{
            // Covers a failed response that has no error body.
            null
        }
    }
}
