/*
 * Requests coin packages from assetApi and returns a Resource for a successful response with a
 * body, caching it first when asked to. A failure that carries an error body is reported to
 * analytics and thrown as ApiError. Other responses yield null.
 */
package noice.app.modules.coins.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinPackage
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

suspend fun CoinsRepository.fetchCoinPackagesB(key: String?, type: Int, gsonHolder: GsonHolder, useCache: Boolean): Resource<BaseModel<List<CoinPackage>>?>? {
    val token = assetApi.getCoinPackages(PrefUtils.accessToken, "ID")
    var message = token.message().toString()
    val data = token.body()
    if (token.isSuccessful && data != null) {
        // Caching needs both a non-empty key and type 1. The serialized JSON is then stored under
        // that key.
        if (!key.isNullOrEmpty() && type == 1) {
            val json = gsonHolder.gson.toJson(data)
            CacheUtils.putDataToCache(LocalCacheData(key, json))
        }
        return Resource.successWithCacheFlag(data, message, useCache)
    }
    if (!token.isSuccessful && token.errorBody() != null) {
        // The error body text is read a single time and then shared by the log entry and the
        // thrown ApiError.
        val errorBody = token.errorBody()?.string()
        // Only code 500 swaps the message for the general error string. Every other code keeps the
        // HTTP status message.
        if (token.code() == 500) {
            message = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
        }
        val log = Bundle()
        log.putString("api_request", token.raw().request.toString())
        log.putString("api_error_message", message)
        log.putString("api_error_code", token.code().toString())
        log.putString("api_error_body", errorBody)
        AnalyticsLogger.logEvent("api_error", log)
        throw ApiError(message, token.code(), errorBody)
    }
    return null
}
