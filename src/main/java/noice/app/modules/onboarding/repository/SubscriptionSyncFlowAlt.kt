/*
 * Makes the same optSubscriptionOnNewHeadUnit call but returns Resource<Any>. It caches first-page
 * bodies as JSON. On failures that carry an error body, it logs an api_error analytics event and
 * throws ApiError.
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

/**
 * Success needs isSuccessful true and non-null data. ApiError is thrown when isSuccessful is
 * false and errorBody() is present. Every other case yields null.
 */
internal suspend fun subscriptionSyncFlowAlt(
    cacheKey: String?,
    page: Int,
    gsonHolder: GsonHolder,
    wasCacheAvailable: Boolean,
    requestArg: String
): Resource<Any>? {

  val  res =  AuthRepository.optSubscriptionOnNewHeadUnit(requestArg)
  var message = res.message().toString()
  val  data = res.body()
  if (res.isSuccessful && data != null) {
    // Only page 1 with a non-null, non-empty key is written, so paging further leaves the stored
    // JSON untouched.
    if (!cacheKey.isNullOrEmpty() && page == 1) {
      val toJson = gsonHolder.getGson().toJson(data)
      CacheUtils.putDataToCache(LocalCacheData(cacheKey.toString(), toJson))
    }
    return Resource.successWithCacheFlag(data, message, wasCacheAvailable)
  }

  if (!res.isSuccessful && res.errorBody() != null) {
    // The error body is consumed once here, and the same text goes into the logged bundle and the
    // thrown ApiError.
    val errorBody = res.errorBody()?.string()
    // A 500 status swaps the server message for general_error. If resources come back null the
    // message becomes empty, while other codes keep res.message().
    if (res.code() == 500) {
      message = BaseApplication.getContext().getResources()?.getString(R.string.general_error) ?: ""
    }
    val params = Bundle().apply {
      putString("api_request", res.raw().request.toString())
      putString("api_error_message", message)
      putString("api_error_code", res.code().toString())
      // Records the errorBody string, not errorBody().toString().
      putString("api_error_body", errorBody)
    }
    AnalyticsLogger.logEvent("api_error", params)
    throw ApiError(message, res.code(), errorBody)
  }

  // This covers a successful response with a null body and a failed one with no error body.
  return null
}
