/*
 * Runs the mobile-login request as a flow. For page 1 it first tries to parse a cached BaseModel,
 * then checks connectivity and emits a loading state. It then makes sure an access token exists
 * and runs fetchMobileLogin on the IO dispatcher, emitting whatever that returns. The cached model
 * is used only as the offline answer and as the loading payload. Failures while getting a guest
 * token are thrown as ApiError, not emitted.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend fun FlowCollector<Resource<Any?>?>.mobileLoginFlow(
    page: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    repository: OnBoardingApiRepository,
    requestArg: String,
    request: MobileLoginRequest
) {

  // A null page counts as page 1. For example, page = null gives 1, so the cache is read and
  // loading is emitted. With page = 2, both steps are skipped.
  val isRefreshing = page ?: 1
  var response: Any? = null
  var wasCacheAvailable = false

  if (!cacheKey.isNullOrEmpty() && isRefreshing == 1) {
    val cachedData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)?.data
    if (!cachedData.isNullOrEmpty()) {
      try {
        val type = object : TypeToken<BaseModel<Any>>() {}.type
        response = gsonHolder.getGson().fromJson(cachedData, type)
        wasCacheAvailable = true
      } catch (exception: Exception) {
        // If the cache can't be parsed it is ignored, so response stays null and wasCacheAvailable
        // stays false.
        exception.printStackTrace()
      }
    }
  }

  // When offline, it emits the parsed cache if there is one, or else a connection error, and
  // returns before any request is made.
  if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext())) {
    if (response != null) {
      emit(Resource.successFromCache(response))
    } else {
      emit(Resource.errorWithMessage(Resource.connectionError))
    }
    return
  }

  if (isRefreshing == 1) {
    emit(Resource.loading(response))
  }

  val tokenValue = PrefUtils.getAccessToken()
  if (tokenValue.isNullOrEmpty()) {
    // A guest token is fetched only for guests or logged-out users. The token is saved to
    // preferences before fetchMobileLogin runs.
    if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
      val jwtToken = AppUtils.generateGuestToken()
      val guestRequest = GuestTokenRequest(jwtToken, "dasd")
      val guestResponse = AuthRepository.getGuestToken(guestRequest)
      if (guestResponse.isSuccessful) {
        val model = guestResponse.body() as? BaseModel<*>
        val accessToken = (model?.data as? LoginResponse)?.accessToken
        if (!accessToken.isNullOrEmpty()) {
          PrefUtils.setAccessToken(accessToken)
          val result = withContext(Dispatchers.IO) {
            fetchMobileLogin(cacheKey, isRefreshing, gsonHolder, wasCacheAvailable, repository, requestArg, request)
          }
          emit(result)
        } else {
          throw ApiError.fromMessage(guestResponse.message())
        }
      } else {
        throw ApiError.fromMessage(guestResponse.message())
      }
    } else {
      // A logged-in non-guest with no stored token is logged out, and nothing is emitted after the
      // loading state.
      PrefUtils.logout(context = BaseApplication.getContext())
    }
  } else {
    val result = withContext(Dispatchers.IO) {
      fetchMobileLogin(cacheKey, isRefreshing, gsonHolder, wasCacheAvailable, repository, requestArg, request)
    }
    emit(result)
  }

}
