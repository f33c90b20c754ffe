/*
 * Sends a purchase through the accounting API using the access token from PrefUtils, then maps the
 * response to one of three outcomes. A success with a body returns a Resource. A failure with an
 * error body throws. Any other response returns null, so callers must handle a null result.
 */
package noice.app.modules.coins.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

/**
 * Calls the purchase endpoint, caches a successful body when requested and
 * wraps it in a Resource; logs and throws an ApiError on an error response.
 */
internal suspend fun purchaseRequestCoroutine(
    cacheKey: String?,
    flag: Int,
    gsonHolder: GsonHolder,
    shouldCache: Boolean,
    repository: CoinsRepository,
    request: PurchaseRequest,
): Resource<*>? {
    val response = repository.accountingApi.purchase(PrefUtils.instance.accessToken, request)
    val statusMsg = response.message().toString()

    if (response.isSuccessful && response.body() != null) {
        val body = response.body()
        // Two conditions are needed to write the cache: a non-empty key and a flag of exactly 1.
        // shouldCache only goes into the Resource and never decides whether the cache is written.
        if (!cacheKey.isNullOrEmpty() && flag == 1) {
            val rawJson = gsonHolder.gson.toJson(body)
            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey.toString(), rawJson))
        }
        return Resource.successWithCacheFlag(body, statusMsg, shouldCache)
    }

    if (!response.isSuccessful && response.errorBody() != null) {
        // The error body is read once here, and that same string goes into both the analytics
        // bundle and the ApiError.
        val rawJson = response.errorBody()?.string()
        // A 500 hides the server status text behind the app's general error string, or an empty
        // string when resources are null.
        val message = if (response.code() == 500) {
            BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
        } else {
            statusMsg
        }

        val bundle = Bundle()
        bundle.putString("api_request", response.raw().request.toString())
        bundle.putString("api_error_message", message)
        bundle.putString("api_error_code", response.code().toString())
        bundle.putString("api_error_body", rawJson)
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(message, response.code(), rawJson)
    }

    return null
}
