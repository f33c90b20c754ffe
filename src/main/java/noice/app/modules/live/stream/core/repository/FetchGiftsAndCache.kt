package noice.app.modules.live.stream.core.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils

import unnamed.AnalyticsLogger
import retrofit2.Response as ApiResponse

/**
 * Returns success for a successful response with a body. Throws ApiError for a failed one with an
 * error body. Returns null in every other case.
 */
internal suspend fun fetchAndCache(
	cacheKey: String?,
	pageNumber: Int,
	gsonHolder: GsonHolder,
	requestFromCache: Boolean,
	apiCall: suspend () -> ApiResponse<*>,
): Resource<*>? {
	val response = apiCall()


	var message = response.message().toString()
	val body = response.body()
	/**
	 * If api response is successful and has a body then cache it and return it as success
	 */
	if (response.isSuccessful && body != null) {
		// A null or empty key skips caching entirely, and only page 1 replaces the cached entry.
		if (!cacheKey.isNullOrEmpty()) {
			/**
			 * If page number is not 1 then cache is not updated
			 */
			if (pageNumber == 1) {
				// updates cached list
				CacheUtils.instance.putDataToCache(
					LocalCacheData(
						cacheKey, gsonHolder.gson.toJson(body)
					)
				)
			}
		}
		return Resource.successWithCacheFlag(body, message, requestFromCache)
	} else if (!response.isSuccessful && response.errorBody() != null) {
		// The error body is read once here and passed into ApiError.
		val responseError = response.errorBody()?.string()
		val statusCode = response.code()
		if (statusCode == 500)
			// A 500 replaces the status text with the generic error string, or an empty one if
			// resources are unavailable.
			message = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
		/**
		 * Logging the corresponding api error and status code
		 */
		val bundle = Bundle()
		bundle.putString("api_request", response.raw().request.toString())
		bundle.putString("api_error_message", message)
		bundle.putString("api_error_code", response.code().toString())
		bundle.putString("api_error_body", responseError)
		AnalyticsLogger.logEvent("api_error", bundle)
		throw ApiError(message, response.code(), responseError)
	}
	return null
}
