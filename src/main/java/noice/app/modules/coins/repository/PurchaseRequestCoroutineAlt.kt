/*
 * Performs the purchase request with the stored access token and classifies the Retrofit response.
 * Successful bodies may be serialized with Gson into the local cache before being wrapped in a
 * Resource. Error responses are logged to analytics and then thrown as ApiError. Anything else
 * yields null.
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

internal suspend fun purchaseRequestCoroutineAlt(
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
        // For example, cacheKey "k" with flag 0 skips caching, yet the body is still returned as a
        // success.
        if (!cacheKey.isNullOrEmpty() && flag == 1) {
            val rawJson = gsonHolder.gson.toJson(body)
            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey.toString(), rawJson))
        }
        return Resource.successWithCacheFlag(body, statusMsg, shouldCache)
    }

    // This branch is reached only when the call failed and an error body exists. A success with a
    // null body, or a failure without an error body, falls through to return null.
    if (!response.isSuccessful && response.errorBody() != null) {
        val rawJson = response.errorBody()?.string()
        val message = if (response.code() == 500) {
            BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
        } else {
            statusMsg
        }

        // The analytics event is logged before the throw, so it is recorded even though the caller
        // only sees the exception.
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
