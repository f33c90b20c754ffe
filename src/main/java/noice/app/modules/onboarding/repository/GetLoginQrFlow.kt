/*
 * Emits the login-QR result into a flow collector, using a local cache together with the network.
 * When cache mode is 1 and a key is given, cached JSON is parsed with LoginQrTypeToken. Offline,
 * it emits that cached value or a connection error and stops. Online, it emits loading in mode 1
 * and makes sure an access token exists, fetching a guest token if needed. It then runs
 * GetLoginQrApiCallOne on the IO dispatcher and emits its result.
 */
package noice.app.modules.onboarding.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend fun FlowCollector<Resource<Any>?>.getLoginQrFlow(
  cacheMode: Int?,
  key: String?,
  gsonHolder: GsonHolder
) {
  // Cache mode 1 reads the local cache first and emits it while loading
  val mCacheMode = cacheMode ?: 1
  var cachedData =
    if (!key.isNullOrEmpty() && mCacheMode == 1)
      CacheUtils.getDatabase().localCacheDao()
        .getCachedData(key)
    else null
  var isCacheFound = false
  var cachedResult: Any? = null
  // A parse failure is swallowed and counts as no cache, so isCacheFound stays false.
  if (!cachedData?.data.isNullOrEmpty()) {
    try {
      cachedResult = gsonHolder.gson.fromJson<Any>(
        cachedData?.data,
        LoginQrTypeToken().type
      )
      isCacheFound = true
    } catch (e: Exception) {
      e.printStackTrace()
      cachedResult = null
    }
  }
  if (!NetworkUtils.instance.isNetworkConnected(BaseApplication.appContext)) {
    //No Internet Connection found
    if (cachedResult != null) {
      emit(Resource.success(cachedResult))
    } else {
      emit(Resource.errorWithMessage(Resource.connectionError))
    }
  } else {
    if (mCacheMode == 1) {
      emit(Resource.loading(cachedResult))
    }
    val accessToken: String? = PrefUtils.instance.accessToken
    if (accessToken.isNullOrEmpty()) {
      // Guests, or users without a session, get a new guest token. A failed response, or a success
      // with an empty token, throws ApiError to the collector instead of emitting.
      if (PrefUtils.instance.isGuest || !PrefUtils.instance.hasSession) {
        val guestToken = AppUtils.generateGuestToken()
        val guestTokenRequest = GuestTokenRequest(guestToken, "dasd")
        val guestResult = AuthRepository.instance.fetchGuestToken(guestTokenRequest)
        if (guestResult.isSuccessful) {
          if (guestResult.body()?.data?.accessToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(guestResult.message())
          }
          // The token is stored before GetLoginQrApiCallOne runs.
          PrefUtils.instance.saveAccessToken(guestResult.body()?.data?.accessToken.toString())
          val jIoResult = withContext(Dispatchers.IO) {
            GetLoginQrApiCallOne(key, mCacheMode, gsonHolder, isCacheFound).invoke()
          }
          emit(jIoResult)
          return
        } else {
          throw ApiError.ofMessage(guestResult.message())
        }
      } else {
        // A signed-in user with no token has the session cleared and gets no final emission. In
        // mode 1 the collector has already seen only the loading value.
        PrefUtils.instance.clearSession(context = BaseApplication.appContext)
        return
      }
    }
    val result = withContext(Dispatchers.IO) {
      GetLoginQrApiCallOne(key, mCacheMode, gsonHolder, isCacheFound).invoke()
    }
    emit(result)
  }
}
