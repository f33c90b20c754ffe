/*
 * Requests page data from AuthRepository and maps the response to a Resource. A success with a
 * body is cached under pageName for page 1 only, then returned with the fromCache flag. A failure
 * with an error body is sent as an api_error analytics event carrying the request, message, code
 * and body, and then raised as ApiError.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

internal suspend fun pageNameCachedFetchWithContext(
    pageName: String?,
    safePage: Int,
    gsonHolder: GsonHolder,
    fromCache: Boolean,
    extra: String?
): Resource<*>? {
    val response = AuthRepository.instance.fetchPageName(extra)
    var responseMessage: String? = response.message().toString()

    val responseData = response.body()
    if (response.isSuccessful && responseData != null) {
        if (!pageName.isNullOrEmpty() && safePage == 1) {
            CacheUtils.instance.putDataToCache(
                LocalCacheData("$pageName", gsonHolder.gson.toJson(responseData))
            )
        }

        return Resource.successWithCacheFlag(
            data = responseData,
            message = responseMessage,
            isFromCache = fromCache
        )
    } else if (!response.isSuccessful &&
        response.errorBody() != null
    ) {

        // The error body is read into a string once, and that string feeds both the analytics
        // bundle and the exception.
        val errorString = response.errorBody()?.string()

        // A 500 status shows the generic error text instead of the server message, or an empty
        // string when resources are null.
        if (response.code() == 500)
            responseMessage =
                BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""


        val errorResponseBundle = Bundle().apply {
            putString("api_request", response.raw().request.toString())
            putString("api_error_message", responseMessage)
            putString("api_error_code", response.code().toString())
            putString("api_error_body", errorString)
        }

        AnalyticsLogger.logEvent("api_error", errorResponseBundle)

        throw ApiError(
            message = responseMessage,
            errorCode = response.code(),
            errorBody = errorString
        )
    }

    // Any other combination of status and body returns null.
    return null
}
