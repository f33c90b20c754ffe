/*
 * Fetches quick filters through the given repository's cdnConfigApi. A first-page success is
 * cached as JSON and returned as a success Resource flagged with isCached. Error responses with a
 * body are logged as an api_error analytics event and thrown as ApiError.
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

suspend fun quickFiltersFetchRetry(
    cacheKey: String?,
    page: Int,
    gsonHolder: GsonHolder,
    isCached: Boolean,
    self: DashboardApiRepository,
): Resource<*>? {
    val response = self.cdnConfigApi.getQuickFilters()
    var message = response.message().toString()
    val data = response.body()

    // A successful response with a null body skips this branch and returns null.
    if (response.isSuccessful && data != null) {
        if (page == 1 && !cacheKey.isNullOrEmpty()) {
            val dataToCache = gsonHolder.gson.toJson(data)
            CacheUtils.putDataToCache(LocalCacheData(cacheKey.toString(), dataToCache))
        }
        return Resource.successWithCacheFlag<Any?>(data, message, isCached)
    }
    var errorMsg: String? = null
    if (!response.isSuccessful && response.errorBody() != null) {
        errorMsg = response.errorBody()?.string()
        // A 500 replaces the server message with the app's general error string, or with an empty
        // string if resources are unavailable.
        if (response.code() == 500) {
            message = (BaseApplication.getAppContext().resources?.getString(R.string.general_error)) ?: ""
        }

        val bundle = Bundle()
        bundle.putString("api_request", response.raw().request.toString())
        bundle.putString("api_error_message", message)
        bundle.putString("api_error_code", response.code().toString())
        bundle.putString("api_error_body", errorMsg)
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(message, response.code(), errorMsg)
    }
    return null
}
