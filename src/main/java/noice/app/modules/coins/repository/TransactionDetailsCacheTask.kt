/*
 * Fetches details for one transaction by txid with the stored access token. A successful body is
 * optionally cached as JSON under cacheKey and returned as a success Resource that carries
 * isCacheValid. An error response is logged to analytics and then thrown as ApiError.
 */
package noice.app.modules.coins.repository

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

internal suspend fun cacheTransactionDetails(
    cacheKey: String?,
    fetchMode: Int,
    gsonHolder: GsonHolder,
    isCacheValid: Boolean,
    coinRepository: CoinsRepository,
    txid: String
) :
    Resource<Any>? {
    val response =
        coinRepository.accountingApi.getTransactionDetails(PrefUtils.instance.accessToken, txid)
    var errorMessage = response.message().toString()
    val data = response.body()
    if (response.isSuccessful && data != null) {
        // The write happens only for a non-empty key with fetchMode 1, mirroring the mode that
        // reads this cache.
        if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
            val json = gsonHolder.gson.toJson(data)
            CacheUtils.instance.putDataToCache(
                LocalCacheData(cacheKey.toString(), json)
            )
        }
        return  Resource.successWithCacheFlag(data, errorMessage, isCacheValid)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        val errorBody = response.errorBody()?.string()
        // HTTP 500 shows the localized general error string instead of the server message.
        if (response.code() == 500) {
            errorMessage =
                BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
        }
        val bundle = Bundle().apply {
            putString("api_request",response.raw().request.toString())
            putString("api_error_message", errorMessage.toString())
            putString("api_error_code", response.code().toString())
            putString("api_error_body", errorBody)
        }
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(
            errorMessage.toString(),
            response.code(), errorBody
        )
    }
    return null
}
