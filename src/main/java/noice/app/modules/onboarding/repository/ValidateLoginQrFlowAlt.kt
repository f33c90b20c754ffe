/*
 * Requests a login-QR validation and maps the Retrofit response to a Resource, an exception, or
 * null. A successful response with a body is stored as JSON under fromCache on page one and
 * returned as success, carrying the isFromCache flag. A failed response with an error body is sent
 * to analytics and thrown as ApiError. All other responses yield null.
 */
package noice.app.modules.onboarding.repository

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.GsonHolder
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AuthRepository
import unnamed.AnalyticsLogger

suspend inline fun CoroutineScope.validateLoginQrFlowAlt(
    fromCache: String?, page: Int, gsonBuilder: GsonHolder, isFromCache: Boolean, request:String
): Resource<Any?>? {
    val response = AuthRepository.instance.getLoginQr(request)

    response.body()?.let {
        if (response.isSuccessful) {
            //Save to the cache
            if (!fromCache.isNullOrEmpty() && page == 1) {
                // The store happens only when the key is non-empty and the page is 1.
                CacheUtils.instance.putDataToCache(
                    LocalCacheData(fromCache, gsonBuilder.gson.toJson(it))
                )
            }

            return Resource.successWithCacheFlag<Any?>(
                data = it,
                isFromCache = isFromCache,
                message = response.message()
            )
        }
    }

    var errorMessage = response.message().toString()

    if (!response.isSuccessful && response.errorBody() != null) {
        var errorBody: String? = null
        // The error body is read once and kept, because its stream cannot be read again for the
        // exception.
        errorBody = response.errorBody()?.string()
        // On status 500, the general error string takes the place of the server message.
        if (response.code() == 500) {
            errorMessage = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
        }

        AnalyticsLogger.logEvent("api_error", Bundle().apply {
            putString("api_request", response.raw().request.toString())
            putString("api_error_message", errorMessage)
            putString("api_error_code", response.code().toString())
            putString("api_error_body", errorBody)
        })

        throw ApiError(errorMessage, response.code(), errorBody)
    }

    return null
}
