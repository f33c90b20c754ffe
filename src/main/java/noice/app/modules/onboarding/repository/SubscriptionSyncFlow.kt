/*
 * Calls optSubscriptionOnNewHeadUnit once and turns the Retrofit-style response into a Resource.
 * Successful first-page bodies are also written to the local cache.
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
 * Returns success when isSuccessful is true with data. Throws ApiError when isSuccessful is false
 * and errorBody() is present. Otherwise returns null.
 */
internal suspend fun subscriptionSyncFlow(
    cacheKey: String?,
    page: Int,
    gsonHolder: GsonHolder,
    wasCacheAvailable: Boolean,
    requestArg: String
): Resource<Any?>? {

  val resp = AuthRepository.optSubscriptionOnNewHeadUnit(requestArg)
  var message = resp.message().toString()
  val data = resp.body()
  if (resp.isSuccessful && data != null) {
    // A body is cached only for page 1 with a non-empty key, serialized with the shared Gson.
    // Later pages never overwrite the cache.
    if (!cacheKey.isNullOrEmpty() && page == 1) {
      CacheUtils.putDataToCache(LocalCacheData(cacheKey.toString(), gsonHolder.getGson().toJson(data)))
    }
    return Resource.successWithCacheFlag(data, message, wasCacheAvailable)
  }

  if (!resp.isSuccessful && resp.errorBody() != null) {
    // The error body is read once here, and that text is reused for both the analytics bundle and
    // the ApiError.
    val errorBody = resp.errorBody()?.string()
    // For HTTP 500 the status message is replaced by the localized general_error string, or by an
    // empty string if resources are unavailable.
    if (resp.code() == 500) {
      message = BaseApplication.getContext().getResources()?.getString(R.string.general_error) ?: ""
    }
    val params = Bundle().apply {
      putString("api_request", resp.raw().request.toString())
      putString("api_error_message", message)
      putString("api_error_code", resp.code().toString())
      // Logs the errorBody text, not errorBody().toString().
      putString("api_error_body", errorBody)
    }
    AnalyticsLogger.logEvent("api_error", params)
    throw ApiError(message, resp.code(), errorBody)
  }

  // This is reached when the call succeeded with a null body, or when it failed without an error
  // body.
  return null
}
