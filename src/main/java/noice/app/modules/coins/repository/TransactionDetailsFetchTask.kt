/*
 * Requests transaction details for txid using PrefUtils' access token. A non-null successful body
 * is returned as a success Resource, and is also stored as JSON under cacheKey when fetchMode is
 * 1. An error response with a body is sent as an api_error analytics event and then thrown as
 * ApiError.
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

internal suspend fun fetchTransactionDetails(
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
    var data = response.body()
    // A null body on success skips both branches, so the function returns null.
    if (response.isSuccessful && data != null) {
        if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
            val json = gsonHolder.gson.toJson(data)
            CacheUtils.instance.putDataToCache(
                LocalCacheData(cacheKey.toString(), json)
            )
        }
        return  Resource.successWithCacheFlag(data, errorMessage, isCacheValid)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        val errorBody = response.errorBody()?.string()
        // For code 500 the message falls back to the localized general error, or to an empty
        // string if resources are null.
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
