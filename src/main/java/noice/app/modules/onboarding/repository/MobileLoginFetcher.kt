/*
 * Sends a mobile login request with the stored access token and country id and turns the response
 * into a Resource; failures with an error body are logged to analytics and thrown as an ApiError.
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

internal suspend fun fetchMobileLogin (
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
    val  content: BaseModel<OtpResponse>? = mobileLoginRequest.body()
    // A 2xx response with a null body matches neither branch and yields null.
    return if (mobileLoginRequest.isSuccessful && content != null) {
        // Only page 1 with a non-empty siteUrl is cached, stored as the body's JSON keyed by
        // siteUrl.
        if (!siteUrl.isNullOrEmpty() && pageNum == 1) {
            CacheUtils.putDataToCache(
                LocalCacheData(
                    siteUrl.toString(),
                    gsonInstance.gson.toJson(content)
                )
            )
        }

        Resource.successWithMessage(content, message, useCache)
    }
    else if (!mobileLoginRequest.isSuccessful && mobileLoginRequest.errorBody() != null) {
        // Read once and reused below, since a response body stream can only be consumed once.
        val errorMessage = mobileLoginRequest.errorBody()?.string()
        var errorMsg: String = message
        // Status 500 swaps the server's message for the generic error string, or empty text when
        // resources are unavailable.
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
        // Callers get no Resource on this path and must catch this ApiError.
        throw ApiError(errorMsg, mobileLoginRequest.code(), errorMessage)
    } else null
}
