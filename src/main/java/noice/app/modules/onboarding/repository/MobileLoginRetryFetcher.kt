/*
 * Posts the mobile login request with the stored access token and country id, mapping the reply to
 * a Resource; an unsuccessful reply with an error body goes to analytics and is thrown as an
 * ApiError.
 */
package noice.app.modules.onboarding.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.GsonHolder
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

internal suspend fun retryMobileLogin (
    siteUrl: String?,
    pageNum: Int,
    gsonInstance: GsonHolder,
    useCache: Boolean,
    repository: OnBoardingApiRepository,
    countryId: String,
    body: MobileLoginRequest
): Resource<*>? {

    val jwt = PrefUtils.getAccessToken()
    val mobileLoginRequest = repository.userApi.mobileLoginRequest(
        jwt, countryId, body)
    val message = mobileLoginRequest.message().toString()
    val content: BaseModel<OtpResponse>? = mobileLoginRequest.body()
    // Success needs both a 2xx status and a parsed body; a 2xx with no body ends in null.
    return if (mobileLoginRequest.isSuccessful && content != null) {
        // Caching happens only for page 1 with a non-empty siteUrl, which becomes the cache key.
        if (!siteUrl.isNullOrEmpty() && pageNum == 1) {
            CacheUtils.putDataToCache(
                LocalCacheData(
                    siteUrl.toString(),
                    gsonInstance.gson.toJson(content)
                )
            )
        }
        Resource.successWithMessage(content, message, useCache)
    } else if (!mobileLoginRequest.isSuccessful && mobileLoginRequest.errorBody() != null) {
        // Kept in a variable because the error body can be read only once.
        val errorMessage = mobileLoginRequest.errorBody()?.string()
        var errorMsg: String = message
        // On 500 the generic error string replaces the status message, falling back to empty text.
        if (mobileLoginRequest.code() == 500) {
            errorMsg =
                BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
        }
        val bundle = Bundle()
        bundle.putString(
            "api_request",
            mobileLoginRequest.raw().request.toString()
        )
        bundle.putString("api_error_message", errorMsg)
        bundle.putString("api_error_code", mobileLoginRequest.code().toString())
        bundle.putString("api_error_body", errorMessage)
        AnalyticsLogger.logEvent("api_error", bundle)
        // Nothing is returned here; the caller has to catch this ApiError.
        throw ApiError(errorMsg, mobileLoginRequest.code(), errorMessage)
    } else null
}
