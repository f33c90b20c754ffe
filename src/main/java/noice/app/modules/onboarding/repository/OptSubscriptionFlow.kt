/*
 * Emits cached data and network results for one request into a flow collector. The cache is read
 * only for choice 1. Connectivity then decides between an offline answer and the network path. The
 * network path makes sure an access token is stored before subscriptionSyncFlow runs on the IO
 * dispatcher, and then emits that result.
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
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

// Serves cached data first, then refreshes from the API; a guest token is fetched when none is stored.
suspend fun FlowCollector<Resource<Any?>?>.optSubscriptionOnNewHeadUnit(
    apiChoice: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    field: String
) {
    // A null apiChoice counts as 1, and 1 is the only value that reads the cache and emits a
    // loading state.
    val choice = apiChoice ?: 1
    var cacheData: LocalCacheData? = null
    if (!cacheKey.isNullOrEmpty() && choice == 1) {
        cacheData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
    }

    var cached: Any? = null
    var hasCache = false
    val dataStr = cacheData?.data
    if (!dataStr.isNullOrEmpty()) {
        try {
            val type = object : TypeToken<Any>() {}.type
            cached = gsonHolder.getGson().fromJson(dataStr, type)
            // This is set only after fromJson returns, so a parse failure leaves it false and
            // subscriptionSyncFlow is told there is no cache.
            hasCache = true
        } catch (e: Exception) {
            e.printStackTrace()
            cached = null
        }
    }

    val connected = NetworkUtils.isConnected(BaseApplication.Companion.getTag())
    // Being offline ends the flow here: cached data goes out as success even though it may be
    // stale, and with no cache the collector gets a connection error.
    if (!connected) {
        if (cached != null) {
            emit(Resource.success(cached))
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }
        return
    }

    if (choice == 1) {
        emit(Resource.loading<Any?>(cached))
    }

    val token = PrefUtils.getAccessToken()
    if (token.isNullOrEmpty()) {
        // On a first launch with no login, the session is reset and the function returns without
        // emitting a network result.
        if (!PrefUtils.isLoggedIn() && PrefUtils.isFirstLaunch()) {
            PrefUtils.resetSession(context = BaseApplication.Companion.getTag())
        } else {
            val newToken = AppUtils.generateGuestToken()
            val request = GuestTokenRequest(newToken, "dasd")
            val response = AuthRepository.guestToken(request)
            // A failed response and a success without an access token both throw ApiError with the
            // response message, so the collector gets an exception rather than an error Resource.
            if (response.isSuccessful == true) {
                val body = response.body()
                val login = (body as BaseModel<*>?)?.data as LoginResponse?
                val fbToken = login?.accessToken
                if (!fbToken.isNullOrEmpty()) {
                    PrefUtils.setAccessToken(fbToken.toString())
                    val result = withContext(Dispatchers.IO) {
                        subscriptionSyncFlow(cacheKey, choice, gsonHolder, hasCache, field)
                    }
                    emit(result)
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            } else {
                throw ApiError.ofMessage(response.message())
            }
        }
        return
    }

    // With a stored token, the sync runs directly and no guest token is requested.
    val flow = withContext(Dispatchers.IO) {
        subscriptionSyncFlow(cacheKey, choice, gsonHolder, hasCache, field)
    }
    emit(flow)
}
