/*
 * Requests page filters with the given query string and turns the HTTP response into a Resource. A
 * successful response with a body is serialized to JSON and stored in the local cache for page 1,
 * then returned with the caller's fromCache flag. A failed response with an error body is reported
 * as an api_error analytics event and thrown as ApiError. Any other response, such as success with
 * a null body or failure without an error body, returns null.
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

suspend fun pageFiltersFetch(
    cacheKey: String?
    ,
pageIndex:Int,
gson:GsonHolder,
fromCache:Boolean,
queryParams: String?,
): Resource<Any>? {
        val response =
            AuthRepository.getInstance().getPageFilters(queryParams)

        // The HTTP status message serves as the success message and as the default error text.
        val message = response.message().toString()
        val body = response.body()

        // -----------------------
        // Success
        // -----------------------
        if (response.isSuccessful && body != null) {


            // Save one fresh copy to Room
            if (!cacheKey.isNullOrEmpty() && pageIndex == 1) {

                // Only page 1 with a non-empty key is written, so the cache holds the first page
                // as JSON.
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
            fromCache)



        }

        // -----------------------
        // Error
        // -----------------------
        if (!response.isSuccessful &&
            response.errorBody() != null
        ) {

            // The error body stream is read once here and reused for both analytics and the
            // exception.
            val error =
                response.errorBody()?.string()

            var msg = message
            // A 500 status swaps the server message for the localized general error text, or an
            // empty string if resources are unavailable.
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

            // The exception carries the chosen message, the status code and the raw error body.
            throw ApiError(
                msg,
                response.code(),
                error
            )
        }
        // Reached for a successful response with a null body or a failure without an error body.
        return null

    }
