/*
 * Sends the given body through AuthRepository.fetchBlockList on the IO dispatcher and converts the
 * response into a Resource. Successful data is stored as JSON under cacheKey when mode is 1.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger

class BlockListFetcherA(
    private val cacheKey: String?,
    private val mode: Int,
    private val gsonHolder: GsonHolder,
    private val cacheUsed: Boolean,
    private val apiKey: String?,
    private val body: HashMap<String, Any?>?
) {

    /**
     * A successful response with a body yields a success Resource tagged with cacheUsed. A failed
     * response with an error body throws ApiError after logging, and any other case, such as
     * success with no body, yields null.
     */
    suspend operator fun invoke(): Resource<*>? = withContext(Dispatchers.IO) {
        val response = unnamed.AuthRepository.fetchBlockList(
            apiKey,
            body
        )

        var msg = response.message()
        val data = response.body()
        val result = when {
            response.isSuccessful && data != null -> {
                // Cache the response, then report success
                if (!cacheKey.isNullOrEmpty() && mode == 1) {
                    CacheUtils.putDataToCache(
                        LocalCacheData(cacheKey, gsonHolder.gson.toJson(data))
                    )
                }
                Resource.successWithCacheFlag(data, msg, cacheUsed)
            }
            !response.isSuccessful && response.errorBody() != null -> {
                // The error body can be read only once, so its string is kept for both the
                // analytics bundle and the exception.
                val errorJson = response.errorBody()?.string()
                // HTTP 500 swaps the server message for the generic error string, or an empty
                // string if resources are unavailable.
                if (response.code() == 500) {
                    msg = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
                }
                Bundle().apply {
                    putString("api_request", response.raw().request.url.toString())
                    putString("api_error_message", msg)
                    putString("api_error_code", response.code().toString())
                    putString("api_error_body", errorJson)
                }.also { bundle ->
                    AnalyticsLogger.logEvent("api_error", bundle)
                }
                throw ApiError(msg, response.code(), errorJson)
            }
            else -> null
        }
        // Null reaches the caller when neither branch applied.
        return@withContext result
    }
}
