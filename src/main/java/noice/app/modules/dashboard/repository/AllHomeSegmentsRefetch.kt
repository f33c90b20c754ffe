/*
 * Requests a page of home segments on the IO dispatcher and returns the outcome directly from
 * withContext, without wrapping it in a let block. A successful response with a non-null body
 * returns Resource.success and passes cacheHit through as isCached. Before that, the body is
 * written to the local cache when it is page 1 and the key is non-empty. A failure with an error
 * body logs an api_error analytics event with the request, message, code and body, then throws
 * ApiError.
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

internal suspend fun allHomeSegmentsRefetch(
    cacheKey: String?,
    page: Int,
    gsonHolder: GsonHolder,
    cacheHit: Boolean,
    locale: String,
    pageNumber: Int,
    limit: Int
): Resource<BaseModel<List<HomeSegment>>?>? = withContext(Dispatchers.IO) {
    val networkResult = AuthRepository.instance.getAllHomeSegments(
        locale,
        pageNumber,
        limit
    )
        val message = networkResult.message()
        val data = networkResult.body()
        if (networkResult.isSuccessful && data != null) {
            if (!cacheKey.isNullOrEmpty() && page == 1) {
                val json = gsonHolder.gson.toJson(data)
                CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, json))
            }
            return@withContext Resource.success(
                data = data,
                message = message,
                isCached = cacheHit
            )
        } else if (!networkResult.isSuccessful && networkResult.errorBody() != null) {
            var errorMessage = message
            // The error body is read into a string once here, and that string is used for both the
            // analytics bundle and the thrown error.
            val errorBodyString = networkResult.errorBody()?.string()
            val globalPackName = BaseApplication.getTag()
            // For example, code 500 with the message "Internal Server Error" sends the localized
            // general error text instead.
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
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(
                message = errorMessage,
                errorCode = networkResult.code(),
                errorBody = errorBodyString
            )
        }
    // Null covers a successful response with an empty body and a failed response without an error
    // body.
    return@withContext null
}
