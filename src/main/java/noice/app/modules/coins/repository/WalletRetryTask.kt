/*
 * Fetches the wallet with the access token from PrefUtils and maps the response to a Resource, the
 * same way as the fetch task. A successful response with a body is cached as JSON when the mode is
 * 1 and a key exists. It is then returned as success flagged with hasCachedData. A failed response
 * with an error body is recorded through AnalyticsLogger and raised as ApiError. Any other outcome
 * yields null.
 */
package noice.app.modules.coins.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.Wallet
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

class WalletRetryTask(
    private val cacheKey: String?,
    private val fetchMode: Int,
    private val gsonHolder: GsonHolder,
    private val hasCachedData: Boolean,
    private val repository: CoinsRepository
) {
    suspend fun execute(): Resource<BaseModel<Wallet>>? {
        val response = repository.accountingApi.getWallet(PrefUtils.accessToken)
        var errorMessage = response.message()
        val result = response.body()
        // Both conditions are needed. Otherwise a 2xx response with an empty body would be
        // reported as success with no data.
        if (response.isSuccessful && result != null) {
            if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
                val responseJson = gsonHolder.gson.toJson(result)
                CacheUtils
                    .putDataToCache(LocalCacheData(cacheKey, responseJson))
            }
            return Resource.successWithCacheFlag(result, errorMessage, hasCachedData)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val errBody = response.errorBody()?.string()
            // Only status 500 swaps the server's message for the localized general error. Other
            // codes keep the original status message.
            errorMessage = if (response.code() == 500)
                BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            else errorMessage
            val params = Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", errorMessage)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errBody)
            }
            // The event is logged before the throw, so every failure that carries an error body is
            // recorded even if the caller catches the exception.
            AnalyticsLogger.logEvent("api_error", params)
            throw ApiError(
                errorMessage,
                response.code(),
                errBody
            )
        }
        // Returns null for a success with no body, or for a failure that has no error body.
        return null
    }
}
