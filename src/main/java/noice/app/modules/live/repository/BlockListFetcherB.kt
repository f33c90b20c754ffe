/*
 * Performs the same fetchBlockList request as BlockListFetcherA, on the IO dispatcher, and returns
 * the Resource directly from the when expression. The cache-write, analytics and exception rules
 * match those of BlockListFetcherA.
 */
package noice.app.modules.live.repository

import android.os.Bundle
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

class BlockListFetcherB(
    private val cacheKey: String?,
    private val mode: Int,
    private val gsonHolder: GsonHolder,
    private val cacheUsed: Boolean,
    private val apiKey: String?,
    private val body: java.util.HashMap<String, Any?>?
) {

    /**
     * The result depends on the response: success with a body gives a Resource flagged with
     * cacheUsed, an error response with a body throws ApiError, and everything else returns null.
     */
    suspend operator fun invoke(): Resource<*>? = withContext(Dispatchers.IO) {
        val otpTokenResponse = unnamed.AuthRepository.fetchBlockList(
            apiKey,
            body
        )

        var msg = otpTokenResponse.message()
        val result = otpTokenResponse.body()
        return@withContext when {
            otpTokenResponse.isSuccessful && result != null -> {
                // The JSON is cached only when a key is present and mode is 1.
                if (!cacheKey.isNullOrEmpty() && mode == 1) {
                    val cacheStr = gsonHolder.gson.toJson(result)
                    CacheUtils.putDataToCache(
                        LocalCacheData(cacheKey, cacheStr)
                    )
                }
                Resource.successWithCacheFlag(result, msg, cacheUsed)
            }

            !otpTokenResponse.isSuccessful && otpTokenResponse.errorBody() != null -> {
                var errorJson: String? = otpTokenResponse.errorBody()?.string()
                // Only code 500 replaces the message, using the generic error string or an empty
                // string.
                if (otpTokenResponse.code() == 500)
                    msg = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
                val bundle = Bundle().apply {
                    putString("api_request", otpTokenResponse.raw().request.url.toString())
                    putString("api_error_message", msg)
                    putString("api_error_code", otpTokenResponse.code().toString())
                    putString("api_error_body", errorJson)
                }

                // The event is logged before throwing, so it is recorded even though the call
                // fails.
                AnalyticsLogger.logEvent(
                    "api_error", bundle
                )
                throw ApiError(msg, otpTokenResponse.code(), errorJson)
            }

            else -> {
                // This covers a successful response with a null body and a failed response without
                // an error body.
                null
            }
        }


    }

}
