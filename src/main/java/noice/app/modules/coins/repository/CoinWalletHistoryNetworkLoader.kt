/*
 * Requests coin wallet history with the given query map and turns the response into a Resource or
 * an exception. A cache entry is written under cacheKey only for a non-empty key with cacheLimit
 * 1. Failures that carry an error body are reported through AnalyticsLogger before an ApiError is
 * thrown.
 */
package noice.app.modules.coins.repository

import android.content.res.Resources
import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.room.LocalCacheData
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

/**
 * The class and load are open, so subclasses can override the loading.
 */
open class CoinWalletHistoryNetworkLoader(val cacheKey: String?, private val cacheLimit: Int, private val gsonHolder: GsonHolder, private val cacheFlag: Boolean, private val repository: CoinsRepository, private val queryMap: Map<String, String>) {

    open suspend fun load(): Resource<Any?>? {
        val response = repository.accountingApi.getCoinWalletHistory(PrefUtils.getAccessToken(), queryMap)
        var msg = response.message().toString()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && cacheLimit == 1) {
                CacheUtils.putDataToCache(LocalCacheData(cacheKey, gsonHolder.gson.toJson(body)))
            }
            return Resource.successWithCacheFlag(body, msg, cacheFlag)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            var errorBody: String? = null
            val errBody = response.errorBody()
            if (errBody != null) {
                errorBody = errBody.string()
            }
            // For status 500 the general_error string replaces the server message in both the
            // analytics bundle and the ApiError.
            if (response.code() == 500) {
                val resources: Resources? = BaseApplication.appContext.resources
                msg = resources?.getString(R.string.general_error) ?: ""
            }

            //log error API
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", msg)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", bundle)

            throw ApiError(msg, response.code(), errorBody)
        }
        // Reached on success with a null body, or on failure without an error body.
        return null
    }
}
