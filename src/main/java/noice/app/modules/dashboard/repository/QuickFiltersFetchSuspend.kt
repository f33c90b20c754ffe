/*
 * Extension form of the quick-filter fetch on DashboardApiRepository. It reads cdnConfigApi
 * directly and returns a Resource typed Any?, and handles success, caching and errors the same
 * way.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.GsonHolder
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils

import unnamed.AnalyticsLogger

suspend fun DashboardApiRepository.quickFiltersFetchSuspend(
    cacheKey: String?,
    page: Int,
    gsonHolder: GsonHolder,
    isCached: Boolean,
): Resource<Any?>? {
    val response = cdnConfigApi.getQuickFilters()
    var message = response.message().toString()
    val data = response.body()

    if (response.isSuccessful && data != null) {
        // Only page 1 with a non-empty key is cached, stored under that key.
        if (page == 1 && !cacheKey.isNullOrEmpty()) {
            val dataToCache = gsonHolder.gson.toJson(data)
            CacheUtils.putDataToCache(LocalCacheData(cacheKey.toString(), dataToCache))
        }
        return Resource.successWithCacheFlag(data, message, isCached)
    }
    var errorMsg: String? = null
    // Failures without an error body are not logged or thrown; they reach the final return null.
    if (!response.isSuccessful && response.errorBody() != null) {
        errorMsg = response.errorBody()?.string()
        if (response.code() == 500) {
            message = (BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: "")
        }

        val bundle = Bundle()
        bundle.putString("api_request", response.raw().request.toString())
        bundle.putString("api_error_message", message)
        bundle.putString("api_error_code", response.code().toString())
        bundle.putString("api_error_body", errorMsg)
        AnalyticsLogger.logEvent("api_error", bundle)

        // The thrown ApiError carries the possibly replaced message, the HTTP code and the raw
        // error body.
        throw ApiError(message, response.code(), errorMsg)
    }
    return null
}
