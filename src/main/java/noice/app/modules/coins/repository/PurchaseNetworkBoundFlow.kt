/*
 * Emits the states of a purchase request into a flow. On the first attempt it reads a cached
 * PurchaseResponse. When offline, it emits that cached value or a connection error and stops.
 * Otherwise it emits loading and makes sure an access token exists, requesting a guest token when
 * none is stored. It then runs purchaseRequestCoroutine on the IO dispatcher and emits its result.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend fun FlowCollector<Resource<*>?>.purchaseNetworkBoundFlow(
    retryCounter: Int?,
    cacheKey: String?,
    gson: GsonHolder,
    coinsRepo: CoinsRepository,
    request: PurchaseRequest,
) {
    //Get From cache
    var data: Any? = null
    // A null counter counts as the first attempt; the cache read and the loading emission happen
    // only when retry is 1, so retry 2 skips both.
    val retry = retryCounter ?: 1
    var isCached = false
    if (!cacheKey.isNullOrEmpty() && retry == 1) {
        val localCacheData =
            CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
        if (localCacheData?.data != null && localCacheData.data.isNotEmpty()) {
            try {

                // If the cached JSON is malformed, the exception is caught below, data stays null
                // and isCached stays false, so the flow goes on as if nothing were cached.
                data = gson.getGson().fromJson(localCacheData.data,object :
                    TypeToken<PurchaseResponse>() {}.type) as Any

                isCached = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Offline with cached data emits success with true as the second argument; with no cache it
    // emits a connection error; either way no request is attempted.
    if (!NetworkUtils.instance.isConnected(BaseApplication.appContext)) {
        if (data != null)
            emit(Resource.success(data, true))
        else
            emit(Resource.errorWithMessage<Any>(Resource.connectionError))
        return
    }

    if (retry == 1)
        // Loading carries the cached value, which may be null, so collectors can show it while the
        // request runs.
        emit(Resource.loading<Any>(data))

    val response: Resource<*>?
    if (PrefUtils.instance.getAccessToken().isNullOrEmpty()) {
        // A guest session without a token is cleared instead of requesting a new one
        if(!PrefUtils.instance.isLoggedIn() && PrefUtils.instance.isGuestSession()) {
            // The flow ends here after loading without emitting a result or calling the purchase
            // request.
            PrefUtils.instance.clearSession(context = BaseApplication.appContext)
            return
        }
        // With no stored token and not in the guest-only case, a guest token is requested with a
        // JWT built on the device.
        val jwtToken: String = AppUtils.instance.createJwtToken()
        val guestTokenResponse =
            AuthRepository.instance.requestGuestToken(
                GuestTokenRequest(
                    jwtToken,
                    "dasd"
                )
            )
        if (guestTokenResponse.isSuccessful()) {
            val model: BaseModel<LoginResponse?>? =
                guestTokenResponse.body() as BaseModel<LoginResponse?>?
            val tokenResponse: LoginResponse? = model?.data
            val accessToken = tokenResponse?.accessToken

            // A success response with no usable token still throws an ApiError, which propagates
            // to the collector.
            if (accessToken.isNullOrEmpty()) {
                throw ApiError.ofMessage(guestTokenResponse.message())
            }

            // The token is saved before the purchase request is made.
            PrefUtils.instance.setAccessToken(accessToken.toString())
            response = withContext(
                Dispatchers.IO
            ) { purchaseRequestCoroutine(cacheKey, retry, gson, isCached,coinsRepo,request) }
            emit(response)
        } else{
            throw ApiError.ofMessage(guestTokenResponse.message())
        }
    } else {
        response = withContext(
            Dispatchers.IO
        ) { purchaseRequestCoroutine(cacheKey, retry, gson, isCached,coinsRepo,request) }
        emit(response)
    }

}
