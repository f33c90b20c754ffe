/*
 * Requests a user's details with the stored access token and turns the reply into a Resource. A
 * successful body is serialized to JSON and cached under the key, and the caller's usedCache value
 * is passed through unchanged. An unsuccessful reply that has an error body is logged to analytics
 * and thrown as ApiError; any other failure returns null. No dispatcher is chosen here, so the
 * call runs in the caller's context.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import java.util.HashMap
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger

suspend fun userDetailsCacheFetch(
	cacheKey: String?, cacheFlag: Int, gsonHolder: GsonHolder,
	usedCache: Boolean,
	profileRepository: ProfileRepository, userHash: String?,
	params: HashMap<String, String>?
): Resource<Any?>? {
	// A null user hash is sent as an empty string and null params as an empty map, copied into a
	// map with nullable values.
	val response = profileRepository.userApi.getUserDetails(
		PrefUtils.accessToken, userHash.orEmpty(),
		HashMap<String, Any?>(params.orEmpty())
	)
	val apiResponse = response?.message().toString()
	val responseBody = response?.body()
	if (response != null && response.isSuccessful && responseBody != null) {
		// Only cache flag 1 stores the response locally
		if (!cacheKey.isNullOrEmpty()
			&& cacheFlag == 1
		) {
			CacheUtils.putDataToCache(
				LocalCacheData(
					cacheKey,
					gsonHolder.gson.toJson(responseBody)
				)
			)
		}
		return Resource.successWithCacheFlag(
			responseBody, apiResponse,
			usedCache
		)
	} else {
		var apiError = apiResponse
		var errorBody: String? = null
		if (response != null && !(response.isSuccessful) && response.errorBody() != null) {
			errorBody = response.errorBody()?.string()
			// For example, a 500 reply with message "Internal Server Error" is reported with the
			// general error text instead.
			if (response.code() == 500) apiError =
				BaseApplication.instance.resources?.getString(
					R.string.general_error
				) ?: ""
			val bundle = Bundle()
			bundle.putString(
				"api_request",
				response.raw().request.toString()
			)
			bundle.putString(
				"api_error_message",
				apiError
			)
			bundle.putString(
				"api_error_code",
				response.code().toString()
			)
			bundle.putString(
				"api_error_body",
				response.errorBody().toString()
			)
			AnalyticsLogger.logEvent("api_error", bundle)
			throw ApiError(
				apiError,
				response.code(),
				errorBody
			)
		}
		// Reached for a null response or a successful reply with no body.
		return null
	}
}
