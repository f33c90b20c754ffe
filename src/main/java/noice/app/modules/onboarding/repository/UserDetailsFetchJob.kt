/*
 * Fetches the user's details with the stored access token and the given headers, then returns a
 * success resource, throws ApiError, or returns null. On success it sets the analytics user id,
 * logs a User event, and, for a non-empty key with cache mode 1, caches the body as JSON. A failed
 * response with an error body is logged as an api_error event before the throw.
 */
package noice.app.modules.onboarding.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import java.util.HashMap

internal suspend fun userDetailsFetchJob(
  key: String?,
  cacheMode: Int,
  gsonHolder: GsonHolder,
  isCacheFound: Boolean,
  onBoardingApiRepository: OnBoardingApiRepository,
  headers: HashMap<String, String>
): Resource<BaseModel<User>>? {
  val response = onBoardingApiRepository.userApi.getUserDetails(PrefUtils.instance.accessToken, HashMap<String, String?>(headers))
  var errorMessage: String = response.message().toString()
  var errorBody: String? = null
  val result: BaseModel<User>? = response.body()
  if (response.isSuccessful && result != null) {
    BaseApplication.analytics.setUserId(result.data?.id)
    val bundle = Bundle()
    bundle.putString("id", result.data?.id)
    // errorBody is still null here, so a missing displayName logs a null name.
    bundle.putString("name", result.data?.displayName ?: errorBody)
    BaseApplication.analytics.logEvent("User", bundle)
    if (!key.isNullOrEmpty() && cacheMode ==  1) {
      CacheUtils.instance.putDataToCache(LocalCacheData(key, gsonHolder.gson.toJson(result)))
    }
    return Resource.successWithCacheFlag(result, errorMessage, isCacheFound)
  } else {
    if (!response.isSuccessful && response.errorBody() != null) {
      errorBody = response.errorBody()?.string()
      // For status 500 the server message is replaced with the general_error string, or an empty
      // string if resources are null.
      if (response.code() == 500) {
        errorMessage = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
      }
      val bundle = Bundle()
      bundle.putString("api_request", response.raw().request.toString())
      bundle.putString("api_error_message", errorMessage)
      bundle.putString("api_error_code", response.code().toString())
      bundle.putString("api_error_body", errorBody)
      AnalyticsLogger.logEvent("api_error", bundle)
      throw ApiError(errorMessage, response.code(), errorBody)
    }
  }
  // Reached for a successful response with a null body, or a failed response without an error
  // body.
  return null
}
