/*
 * Deletes a pinned chat through AuthRepository and emits Resource states to the collector,
 * optionally backed by the local Room cache under key. It first reads and parses any cached
 * BaseModel<Boolean>. Offline, it emits that cached value or a connection error and stops. Online,
 * it emits loading (cache mode 1 only), runs the request on Dispatchers.IO, caches a successful
 * body and emits success; a failed response with an error body is logged to analytics and thrown
 * as ApiError. With no stored access token it first performs a guest login, unless it finds a
 * still-valid guest session, which it clears and then returns without a request.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend fun FlowCollector<Resource<Any?>?>.deletePinChatNetworkFetch(
	cacheMode: Int?,
	key: String?,
	gson: GsonHolder,
	bearerToken: String,
	chatId: String
) {
  // A null cacheMode counts as 1, the only mode that reads the cache, emits loading and writes the
  // cache back; any other value skips all three.
  val cacheType: Int = cacheMode ?: 1
  var localCacheData: LocalCacheData? = null
  if (!key.isNullOrEmpty() && cacheType == 1) {
    localCacheData = CacheUtils.getDatabase().localCacheDao().getCachedData(key)
  }
  var localResultData: Any? = null
  var hasCache: Boolean = false
  // Only a non-empty cached string is parsed; a parse failure leaves hasCache false and
  // localResultData null, so the flow proceeds as if nothing was cached.
  if (localCacheData?.data?.isNullOrEmpty()?.not() ?: false) {
    try {
      val type = object : TypeToken<BaseModel<Boolean>>() {}.getType()
      localResultData = gson.gson.fromJson(localCacheData?.data, type)
      hasCache = true
    } catch (e: Exception) {
      localResultData = null
      e.printStackTrace()
    }
  }
  // For example, with cacheType 1 and a parseable cache entry, going offline emits success with
  // that entry; otherwise it emits a connection error, and no request is attempted in either case.
  if (!NetworkUtils.isNetworkAvailable(BaseApplication.instance)) {
    if (localResultData != null) {
      emit(Resource.success(localResultData))
    } else {
      emit(Resource.errorWithMessage(Resource.connectionError))
    }
    return
  }
  if (cacheType == 1) {
    emit(Resource.loading(localResultData))
  }
  if (!PrefUtils.accessToken.isNullOrEmpty()) {
    // The emitted value is null when the call succeeds with an empty body, or fails without an
    // error body.
    emit(withContext(Dispatchers.IO) { 
      val response = AuthRepository.deletePinChat(bearerToken, chatId)
      var errorMessage: String = response.message().toString()
      val resultBody = response.body()
      if (response.isSuccessful && resultBody != null) {
        if (!key.isNullOrEmpty() && cacheType == 1) {
          CacheUtils.putDataToCache(LocalCacheData(key, gson.gson.toJson(resultBody)))
        }
        Resource.successWithCacheFlag(resultBody, errorMessage, hasCache)
      } else if (!response.isSuccessful && response.errorBody() != null) {
        val errorBodyText = response.errorBody()?.string()
        // For a 500 response the server message is replaced by the general_error string before it
        // is logged and thrown.
        if (response.code() == 500) {
          errorMessage = BaseApplication.instance.getResources()?.getString(R.string.general_error) ?: ""
        }
        val params = Bundle()
        params.putString("api_request", response.raw().request.toString())
        params.putString("api_error_message", errorMessage)
        params.putString("api_error_code", "${response.code()}")
        params.putString("api_error_body", errorBodyText)
        AnalyticsLogger.logEvent("api_error", params)
        // Throwing ends the flow with an ApiError carrying the message, the HTTP code and the raw
        // error body; the analytics event is already logged by then.
        throw ApiError(errorMessage, response.code(), errorBodyText)
      } else {
        null
      }
			})
  } else {
    // With no access token stored, a guest session whose token has not expired is cleared, and the
    // function returns without calling the API.
    if (!PrefUtils.isTokenExpired && PrefUtils.isGuestSession) {
      PrefUtils.clearSession(context = BaseApplication.instance)
      return
    }
    // No access token yet: log in as guest before running the request
    val token = AppUtils.createJwtToken()
    val guestLoginInfo = AuthRepository.guestLogin(GuestTokenRequest(token, "dasd"))
    // A failed guest login or a missing access token throws ApiError with the HTTP message, so the
    // delete request is never sent.
    if (!guestLoginInfo.isSuccessful) {
      val errorMessage = guestLoginInfo.message()
      throw ApiError.ofMessage(errorMessage)
    }
    val accessToken = (guestLoginInfo.body() as BaseModel<LoginResponse?>?)?.data?.accessToken
	if (accessToken.isNullOrEmpty()) {
      val errorMessage = guestLoginInfo.message()
      throw ApiError.ofMessage(errorMessage)
    }
	// The guest access token is saved to PrefUtils before the delete request runs.
	PrefUtils.accessToken = (guestLoginInfo.body() as BaseModel<LoginResponse?>?)?.data?.accessToken.toString()
	emit(withContext(Dispatchers.IO) { 
	  val response = AuthRepository.deletePinChat(bearerToken, chatId)
      var errorMessage: String = response.message().toString()
      val resultBody = response.body()
      if (response.isSuccessful && resultBody != null) {
        if (!key.isNullOrEmpty() && cacheType == 1) {
          CacheUtils.putDataToCache(LocalCacheData(key, gson.gson.toJson(resultBody)))
        }
        Resource.successWithCacheFlag(resultBody, errorMessage, hasCache)
      } else if (!response.isSuccessful && response.errorBody() != null) {
        val errorBodyText = response.errorBody()?.string()
        if (response.code() == 500) {
          errorMessage = BaseApplication.instance.getResources()?.getString(R.string.general_error) ?: ""
        }
        val params = Bundle()
        params.putString("api_request", response.raw().request.toString())
        params.putString("api_error_message", errorMessage)
        params.putString("api_error_code", "${response.code()}")
        params.putString("api_error_body", errorBodyText)
        AnalyticsLogger.logEvent("api_error", params)
        throw ApiError(errorMessage, response.code(), errorBodyText)
      } else {
        null
      }
	})
  }
}
