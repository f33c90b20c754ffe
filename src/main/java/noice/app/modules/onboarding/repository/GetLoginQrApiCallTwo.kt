/*
 * Fetches login QR data through AuthRepository and converts the HTTP response into a Resource. A
 * successful response with a body is stored in the local cache as JSON under the key when the key
 * is non-empty and the version is 1. It is then returned as success with the status message and
 * cacheFlagsResolved. A failed response that has an error body is sent to analytics as an
 * api_error event and thrown as ApiError. Every other outcome returns null.
 */
package noice.app.modules.onboarding.repository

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

class GetLoginQrApiCallTwo(
    private val key: String?,
    private val apiVersion: Int,
    private val gsonHolder: GsonHolder,
    private val cacheFlagsResolved: Boolean
) {
    internal suspend fun invoke(): Resource<Any>? {
        val response =
            AuthRepository.getLoginQr()
        val serviceTime = response.message().toString()
        val data = response.body()
        // Success needs both a 2xx response and a non-null body; a 2xx response with no body falls
        // through to the null return.
        if (response.isSuccessful && data != null) {
            if (!key.isNullOrEmpty() && apiVersion == 1) {
                CacheUtils.instance.putDataToCache(
                    LocalCacheData(
                        key.toString(),
                        gsonHolder.gson.toJson(data)
                    )
                )
            }
            return Resource.successWithCacheFlag(data, serviceTime, cacheFlagsResolved)
        } else {
            if (!response.isSuccessful && response.errorBody() != null) {
                val errorMessage = response.errorBody()?.string()
                var errorMessageString = serviceTime
                // For code 500 the localized general error string replaces the status message, or
                // an empty string when resources are null.
                if (response.code() == 500)
                    errorMessageString =
                        BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.toString())
                bundle.putString("api_error_message", errorMessageString)
                bundle.putString("api_error_code", response.code().toString())
                bundle.putString("api_error_body", errorMessage)
                AnalyticsLogger.logEvent(
                    "api_error",
                    bundle
                )
                throw ApiError(errorMessageString, response.code(), errorMessage)
            }
        }
        // Also reached when the call fails without an error body, so no analytics event is logged.
        return null
    }
}
