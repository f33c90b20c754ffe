/*
 * Turns a Retrofit response into a Resource. uploadCoverPhotoApiCall sends the cover-photo upload
 * and hands the response to handleApiResponse. A success with a body is cached under mode 1 and
 * wrapped with the cache flag. A failure with an error body is logged to analytics and thrown as
 * ApiError, and every other case returns null.
 */
package noice.app.modules.live.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils

import retrofit2.Response as ApiResponse
import unnamed.AuthRepository
import okhttp3.MultipartBody as MultipartContent
import unnamed.AnalyticsLogger

suspend fun uploadCoverPhotoApiCall(
  cacheKey: String?,
  cacheStrategy: Int,
  gsonHolder: GsonHolder,
  fromCache: Boolean,
  partBody: MultipartContent.Part
):Resource<BaseModel<String>>? = handleApiResponse(
  AuthRepository.instance.uploadCoverPhoto(partBody),cacheKey, cacheStrategy, gsonHolder, fromCache
)

fun <T> handleApiResponse(
  response: ApiResponse<T>,
  cacheKey: String?,
  cacheMode: Int,
  gsonHolder: GsonHolder,
  fromCache: Boolean
): Resource<T>? {
  // This starts as the HTTP status message and is replaced only for a 500 response.
  var errorMessage = response.message()
  val body =response.body()
  if (response.isSuccessful && body!=null) {
    // Both branches return the same success; the only difference is the cache write, which needs a
    // non-empty key and mode 1.
    return if (!cacheKey.isNullOrEmpty() && cacheMode == 1) {
      CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gsonHolder.gson.toJson(body)))
      Resource.successWithCacheFlag(body, message = response.message(), isFromCache = fromCache)
    } else {
      Resource.successWithCacheFlag(body, message = response.message(), isFromCache = fromCache)
    }
  }
  else if (!response.isSuccessful && response.errorBody()!=null) {
    val errorBody = response.errorBody()?.string()
    // A 500 shows the general_error string instead, or an empty string if resources are
    // unavailable.
    if (response.code() == 500) {
      errorMessage =
        BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
    }

    // Log the API error
    val bundle = Bundle().apply {
      putString("api_request", response.raw().request.toString())
      putString("api_error_message", errorMessage)
      putString("api_error_code", response.code().toString())
      putString("api_error_body", errorBody)
    }
    AnalyticsLogger.logEvent("api_error", bundle)

    // The error is thrown rather than returned, so it reaches the caller as an exception, for
    // example out of updateRoomFlow.
    throw ApiError(errorMessage, response.code(), errorBody)
  }
  // Reached for a success with a null body, or for a failure that has no error body.
  return null
}
