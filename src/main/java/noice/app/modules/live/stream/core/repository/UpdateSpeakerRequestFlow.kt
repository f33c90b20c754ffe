/*
 * Sends a raise-hand update for a speaker and emits the result to a flow collector. It first tries
 * to read a cached BaseModel<Boolean> stored under the cache key. When the network is up, it emits
 * loading with that cached value, then runs UpdateSpeakerRequestRemoteFlow on the IO dispatcher
 * and emits its result. If no access token is stored, a logged-in non-guest is logged out and
 * nothing further is emitted; anyone else first gets a guest token, which is saved. Offline, the
 * cached value is emitted as success, or a connection error if there is none.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.BaseApplication
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

suspend inline fun FlowCollector<Resource<Any>?>.updateSpeakerRequestFlow(
    fetch: Int?,
    cache: String?,
    gson: GsonHolder,
    raiseHand: UpdateRaiseHand,
    roomId: String,
    userId: String
) {
    // A null fetch counts as 1; any other value skips both the cache read and the loading
    // emission.
    val shouldFetch = fetch ?: 1
    var hasCachedData = false
    var cachedData: Any? = null

    if (!cache.isNullOrEmpty() && shouldFetch == 1) {
        val cachedItem = CacheUtils.database.localCacheDao().getCachedData(cache)
        val rawData = cachedItem?.data
        if (!rawData.isNullOrEmpty()) {
            try {
                // If parsing fails, hasCachedData stays false, so the remote flow is told there is
                // no cache.
                cachedData = gson.gson.fromJson(rawData, object : TypeToken<BaseModel<Boolean>?>(){}.type)
                hasCachedData = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedData = null
            }
        }
    }

    if (NetworkUtils.isNetworkAvailable(BaseApplication.tag)) {
        // Loading is emitted before token handling, so a later throw leaves the collector with
        // only this loading state.
        if (shouldFetch == 1) emit(Resource.loading(cachedData))

        val jwt = PrefUtils.accessToken
        if (jwt.isNullOrEmpty()) {
            // No access token: a signed-in user is logged out, anyone else gets a guest token
            if (!PrefUtils.isGuest && PrefUtils.isLoggedIn) {
                PrefUtils.logout(context = BaseApplication.tag)
            } else {
                val jwtToken = AppUtils.createJwtToken()
                val response = AuthRepository.guestToken(
                    GuestTokenRequest(jwtToken, "dasd")
                )
                // A failed guest-token call throws out of the collector instead of emitting an
                // error Resource.
                if (!response.isSuccessful) throw ApiError.fromMessage(response.message())

                val accessToken = response.body()?.data?.accessToken
                if (!accessToken.isNullOrEmpty()) {
                    // The token is saved before the remote flow is built and invoked.
                    PrefUtils.saveAccessToken(response.body()?.data?.accessToken.toString())
                    emit(withContext(Dispatchers.IO) {
                        UpdateSpeakerRequestRemoteFlow(
                            cacheKey = cache,
                            flag = shouldFetch,
                            gsonHolder = gson,
                            cached = hasCachedData,
                            hand = raiseHand,
                            speakerId = userId,
                            channelId = roomId
                        ).invoke()
                    })
                } else {
                    throw ApiError.fromMessage(response.message())
                }
            }
        } else {
            emit(withContext(Dispatchers.IO) {
                UpdateSpeakerRequestRemoteFlow(
                    cacheKey = cache,
                    flag = shouldFetch,
                    gsonHolder = gson,
                    cached = hasCachedData,
                    hand = raiseHand,
                    speakerId = userId,
                    channelId = roomId
                ).invoke()
            })
        }
    } else {
        // A parsed cache entry is only non-null when the key was non-empty and fetch was 1.
        if (cachedData != null) emit(Resource.success(cachedData))
        else emit(Resource.errorWithMessage(Resource.connectionError))
    }
}
