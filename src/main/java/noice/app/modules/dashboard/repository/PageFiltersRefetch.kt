/*
 * Requests page filters for a query string and maps the HTTP response to a Resource, or to an
 * exception. On success with a body, page 1 results are stored as JSON under the cache key, and
 * the body is returned with the fromCache flag. A failure with an error body is logged as an
 * api_error analytics event, then thrown as ApiError with the status code and raw body. Any other
 * case returns null.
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

suspend fun pageFiltersRefetch(
    cacheKey:String?,
    pageIndex:Int,
    gson:GsonHolder,
    fromCache:Boolean,
    queryParams: String?,
): Resource<Any>? {
    val response =
        AuthRepository.getInstance().getPageFilters(queryParams)

    // The status message is reused as the success message and as the fallback error text.
    val message = response.message().toString()
    val body = response.body()

    // -----------------------
    // Success
    // -----------------------
    if (response.isSuccessful && body != null) {



        // Room cache only for page 1
        if (!cacheKey.isNullOrEmpty() && pageIndex == 1) {

            // Writing only page 1 keeps the cached copy limited to the first page of filters.
            CacheUtils.getInstance().putDataToCache(

                LocalCacheData(
                    cacheKey,
                    gson.gson.toJson(body)
                )

            )

        }
        return Resource.successWithCacheFlag(
            body,
            message,
            fromCache
        )

    }

    // -----------------------
    // Error
    // -----------------------
    if (!response.isSuccessful &&
        response.errorBody() != null
    ) {

        // The error body is read into a string once, because the same text goes to analytics and
        // the exception.
        val error =
            response.errorBody()?.string()

        var msg = message

        // For a 500 status, the localized general error replaces the server message, falling back
        // to an empty string.
        if (response.code() == 500) {

            msg = BaseApplication.getContext()
                .resources
                ?.getString(R.string.general_error)
                ?: ""

        }

        // Analytics Event
        val bundle = Bundle()

        bundle.putString(
            "api_request",
            response.raw().request.toString()
        )

        bundle.putString(
            "api_error_message",
            msg
        )

        bundle.putString(
            "api_error_code",
            response.code().toString()
        )

        bundle.putString(
            "api_error_body",
            error
        )

        AnalyticsLogger.logEvent(
            "api_error",
            bundle
        )

        throw ApiError(
            msg,
            response.code(),
            error
        )

    }
    // Covers a successful response with a null body and a failure whose error body is null.
    return null
}
