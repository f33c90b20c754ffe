package noice.app.modules.coins.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

import unnamed.AnalyticsLogger
import com.google.gson.JsonObject

/**
 * Sends the validation request with the stored access token and the given JSON. A successful body
 * is written to the local cache on the first attempt, then returned as success. An error body
 * triggers an "api_error" analytics event and an ApiError throw. A success without a body returns
 * null, as does a failure without an error body.
 */
internal suspend fun validateTransactionFlowB(
    cacheKey: String?,
    retryCounter: Int,
    gson: GsonHolder,
    isCached: Boolean,
    coinsRepo: CoinsRepository,
    productId: JsonObject,
): Resource<BaseModel<CoinValidationResponse>>? {
    val api = coinsRepo.accountingApi
    val response = api.validateTransaction(PrefUtils.instance.getAccessToken(), productId)
    val message = response.message().toString()

    if (response.isSuccessful() && response.body() != null) {
        // A retry counter other than 1, or an empty key, skips the cache write.
        if (!cacheKey.isNullOrEmpty() && retryCounter == 1) {
            val jsonData1 = gson.getGson().toJson(response.body())
            val locaCacheData1 = LocalCacheData(cacheKey.toString(), jsonData1)
            CacheUtils.instance.putDataToCache(locaCacheData1)
        }
        return Resource.success(response.body(), message, isCached)
    } else if (!response.isSuccessful() && response.errorBody() != null) {
        var errorMessage = message
        val errorBody = response.errorBody()?.string()
        // A status of 500 swaps the message for the general error string; other codes keep the
        // HTTP message.
        if (response.code() == 500) {
            errorMessage = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
        }

        val bundle = Bundle()
        bundle.putString("api_request", response.raw().request.toString())
        bundle.putString("api_error_message", errorMessage)

        bundle.putString("api_error_code", response.code().toString())
        bundle.putString("api_error_body", errorBody)

        // The request, message, code and raw error body are sent as event parameters before the
        // exception is raised.
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(errorMessage, response.code(), errorBody)
    } else
        return null
}
