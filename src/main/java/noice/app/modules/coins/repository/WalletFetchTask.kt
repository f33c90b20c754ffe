/*
 * Requests the wallet with the stored access token and turns the HTTP response into a Resource. A
 * successful response with a body is returned as success carrying the hasCachedData flag. In mode
 * 1 with a non-empty key, its JSON is also written to the cache first. A failed response with an
 * error body is logged as an analytics event and thrown as ApiError. Every other case returns
 * null.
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

class WalletFetchTask(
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
        // For a successful response with a null body, control skips both branches and the method
        // returns null.
        if (response.isSuccessful && result != null) {
            if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
                val responseJson = gsonHolder.gson.toJson(result)
                CacheUtils
                    .putDataToCache(LocalCacheData(cacheKey, responseJson))
            }
            // errorMessage here is still the HTTP status message.
            return Resource.successWithCacheFlag(result, errorMessage, hasCachedData)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            // The error body is read into a string once, and that string is reused for both the
            // analytics params and the thrown ApiError.
            val errBody = response.errorBody()?.string()
            // For status 500, the shown message becomes the general_error resource string, or an
            // empty string if resources are unavailable.
            errorMessage = if (response.code() == 500)
                BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            else errorMessage
            val params = Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", errorMessage)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errBody)
            }
            AnalyticsLogger.logEvent("api_error", params)
            throw ApiError(
                errorMessage,
                response.code(),
                errBody
            )
        }
        // Reached when a success has no body, or when a failure has no error body.
        return null
    }
}
