/*
 * Makes the same onboarding-details update call: on success with a body it may cache the
 * serialized body under cacheKey, then returns a success resource that carries cacheFlag. A
 * non-successful response with an error body is reported to analytics and thrown as ApiError;
 * other outcomes give null.
 */
package noice.app.modules.onboarding.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

class UpdateOnBoardingDetailsRetry(
    private val cacheKey: String?,
    private val cacheType: Int,
    private val gsonHolder: GsonHolder,
    private val cacheFlag: Boolean,
    private val repository: OnBoardingApiRepository,
    private val request: CompleteProfileRequest
) {
    suspend operator fun invoke(): Resource<*>? {
        val response = repository.userApi.updateOnBoardingDetails(PrefUtils.instance.getToken(), request)
        var message = response.message()
        var errorBody: String? = null
        val data = response.body()
        if (response.isSuccessful && data != null) {
            val isCacheDataAvailable =
                cacheKey != null && cacheKey.isNotEmpty() && cacheType == 1
            if (isCacheDataAvailable) {
                cacheKey.let {
                    CacheUtils.instance.putDataToCache(
                        LocalCacheData(
                            it.toString(),
                            gsonHolder.getGson().toJson(data)
                        )
                    )
                }
            }
            return Resource.successWithCacheFlag(data, message, cacheFlag)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            // The error body is read once into a string and reused for both the analytics bundle
            // and the exception, because an OkHttp response body can be consumed only once.
            errorBody = response.errorBody()?.string()
            if (response.code() == 500) {
                message = BaseApplication.context.resources?.getString(R.string.general_error) ?: ""
            }
            // The event records the request line, the message, the status code as text and the raw
            // error body, so a 500 logs the generic message rather than the server's.
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(message, response.code(), errorBody)
        }
        // Null means either a successful response without a body or a failure without an error
        // body, and callers must handle it.
        return null
    }
}
