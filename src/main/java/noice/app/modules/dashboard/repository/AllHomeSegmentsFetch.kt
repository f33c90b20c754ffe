/*
 * Fetches one page of home segments on the IO dispatcher and turns the HTTP response into a
 * Resource or an exception. A successful response with a body is written to the local cache as
 * JSON, but only for the first page with a cache key, and is then returned as a success. An
 * unsuccessful response with an error body is reported to analytics and thrown as ApiError. Any
 * other response yields null.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

internal suspend fun allHomeSegmentsFetch(
    cacheKey: String?,
    page: Int,
    gsonHolder: GsonHolder,
    cacheHit: Boolean,
    locale: String,
    pageNumber: Int,
    limit: Int
): Resource<BaseModel<List<HomeSegment>>?>? = withContext(Dispatchers.IO) {
     return@withContext AuthRepository.instance.getAllHomeSegments(
        locale,
        pageNumber,
        limit
    ).let { networkResult ->
        val message = networkResult.message()
        val data = networkResult.body()
        if (networkResult.isSuccessful && data != null) {
            // Caching depends on page, while the request itself uses pageNumber, so a call with
            // page 2 writes nothing even when a key is present.
            if (!cacheKey.isNullOrEmpty() && page == 1) {
                val json = gsonHolder.gson.toJson(data)
                CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, json))
            }
            return@let Resource.success(data = data, message = message, isCached = cacheHit)
        } else if (!networkResult.isSuccessful && networkResult.errorBody() != null) {
            var errorMessage = message
            val errorBodyString = networkResult.errorBody()?.string()
            val globalPackName =
                BaseApplication.getTag()
            // For a 500, the server message is replaced by the general error string, or by an
            // empty string when resources are unavailable.
            if (networkResult.code() == 500) {
                errorMessage = globalPackName.resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle()
            bundle.putString(
                "api_request",
                networkResult.raw().request.toString()
            )
            bundle.putString("api_error_message", errorMessage.toString())
            bundle.putString("api_error_code", networkResult.code().toString())
            bundle.putString("api_error_body", errorBodyString)
            AnalyticsLogger.logEvent(
                "api_error",
                bundle
            )
            throw ApiError(
                message = errorMessage,
                errorCode = networkResult.code(),
                errorBody = errorBodyString
            )
        }
        // This is reached for a successful response with a null body, or for a failure that has no
        // error body.
        return@let null
    }
}
