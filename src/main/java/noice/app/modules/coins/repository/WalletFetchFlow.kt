/*
 * Emits wallet states into a flow, in order. It first tries a cached BaseModel<Wallet>. With no
 * connection, it serves that cache or a connection error and stops. Online, it may emit loading,
 * makes sure an access token exists (requesting a guest token when needed), and emits the result
 * of WalletFetchTask. The cache is read before the connectivity check so an offline collector can
 * still receive data.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.Wallet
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

suspend fun FlowCollector<Any?>.collectWallet(
    flag: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    repository: CoinsRepository,
) {
    // A null flag counts as 1, which turns on both the cache read and the loading emission.
    val flagValue = flag ?: 1
    var cachedObject: Any? = null
    var isFromCache = false
    val cacheData =
        if (!cacheKey.isNullOrEmpty() && flagValue == 1) {
            CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
        } else {
            null
        }
    // If parsing fails, the stack trace is only printed. cachedObject stays null and isFromCache
    // stays false, so the flow continues as if nothing was cached.
    if (!cacheData?.data.isNullOrEmpty()) {
        try {
            val type = object : TypeToken<BaseModel<Wallet>?>() {}.type
            cachedObject = gsonHolder.gson.fromJson(cacheData?.data, type)
            isFromCache = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Offline: serve the cached value if there is one, otherwise report a connection error
    if (!NetworkUtils.instance.isConnected(BaseApplication.tag)) {
        if (cachedObject != null) {
            emit(Resource.success(cachedObject, true))
        } else {
            emit(Resource.errorWithMessage<Any>(Resource.getConnectionError()))
        }
        return
    }

    if (flagValue == 1) {
        // The loading state carries the cached wallet, or null, while the network call runs.
        emit(Resource.loading(cachedObject))
    }

    val token = PrefUtils.instance.accessToken
    if (token.isNullOrEmpty()) {
        // A valid non-guest session that has no token is cleared, and the flow ends without
        // emitting a result.
        if (!PrefUtils.instance.isGuestSession && PrefUtils.instance.isSessionValid) {
            PrefUtils.instance.clearSession(context = BaseApplication.tag)
            return
        }

        // No token yet: obtain a guest token before fetching
        val jwtToken = AppUtils.instance.createJwtToken()
        val guestRequest = GuestTokenRequest(jwtToken, "dasd")
        val guestResponse = AuthRepository.instance.requestGuestToken(guestRequest)
        if (!guestResponse.isSuccessful) {
            throw ApiError.ofMessage(guestResponse.message())
        }

        // The safe cast gives null if the body is not a BaseModel, which leads to the throw below.
        val loginResponse =
            (guestResponse.body() as? BaseModel<LoginResponse>)
                ?.data
        if (loginResponse?.accessToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(guestResponse.message())
        }

        // The token is stored before fetching, so later calls find it and take the else branch.
        PrefUtils.instance.accessToken = loginResponse?.accessToken.toString()
        emit(
            withContext(Dispatchers.IO) {
                WalletFetchTask(cacheKey, flagValue, gsonHolder, isFromCache, repository).execute()
            },
        )
    } else {
        emit(
            withContext(Dispatchers.IO) {
                WalletFetchTask(cacheKey, flagValue, gsonHolder, isFromCache, repository).execute()
            },
        )
    }
}
