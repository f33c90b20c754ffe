/*
 * Emits coin package results into the flow. When a cache key is given and the limit is 1, it first
 * reads a cached copy. While offline it emits that copy, or a connection error if there is none,
 * and stops. Otherwise it emits a loading state and makes sure an access token exists, fetching a
 * guest token if needed. It then emits the result of the repository call made on the IO
 * dispatcher.
 */
package noice.app.modules.coins.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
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

internal suspend fun FlowCollector<Resource<*>?>.collectCoinPackages(
    limit: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    repository: CoinsRepository
) {
    // A null limit counts as 1, and only l == 1 allows the cache read and the loading emission.
    val l = limit ?: 1
    var cached: Any? = null
    var showCacheFlag = false

    if (!cacheKey.isNullOrEmpty() && l == 1) {
        val localCache = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
        val json = localCache?.data
        if (!json.isNullOrEmpty()) {
            try {
                val type = CoinsRepositoryCoinPackagesTypeToken().type
                cached = gsonHolder.gson.fromJson<Any>(json, type)
                showCacheFlag = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    if (!NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
        // Offline with a parsed cache, the cached value is emitted as success and no network call
        // is tried.
        if (cached != null) {
            emit(Resource.success(cached))
            return@collectCoinPackages
        }
        emit(Resource.errorWithMessage<Any?>(Resource.connectionError))
        return@collectCoinPackages
    }

    if (l == 1) {
        // The loading state carries the cached value so it can be shown early; it is null when
        // nothing was cached or parsing failed.
        emit(Resource.loading(cached))
    }

    val token = PrefUtils.getAccessToken()
    if (token.isNullOrEmpty()) {
        // With no access token, but a guest token and no guest session, the session is cleared and
        // the flow ends without emitting.
        if (!PrefUtils.isGuestSession() && PrefUtils.hasGuestToken()) {
            PrefUtils.clearSession(appContext = BaseApplication.appContext)
            return@collectCoinPackages
        }
        val guestUUID = AppUtils.createJwtToken()
        val request = GuestTokenRequest(guestUUID, "dasd")
        val response = AuthRepository.fetchGuestToken(request)
        // Both a failed response and an empty token end the collector with an ApiError carrying
        // the response message.
        if (!response.isSuccessful) {
            throw ApiError.ofMessage(response.message())
        }
        val accessToken = response.body()?.data?.accessToken
        if (accessToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(response.message())
        }
        // The token is stored before the fetch, so later PrefUtils.getAccessToken calls return the
        // new guest token.
        PrefUtils.setAccessToken(response.body()?.data?.accessToken.toString())
        val output = withContext(
            Dispatchers.IO,
            block = { repository.fetchCoinPackagesA(cacheKey, l, gsonHolder, showCacheFlag) }
        )
        emit(output)
    } else {
        val output = withContext(
            Dispatchers.IO,
            block = { repository.fetchCoinPackagesA(cacheKey, l, gsonHolder, showCacheFlag) }
        )
        emit(output)
    }
}
