/*
 * Loads the end-of-room live statistics and reports each stage to a flow collector. When the cache
 * mode is 1, a cached copy is read first. Network availability then decides whether the call
 * finishes with that copy or a connection error, or goes online. Online, mode 1 emits a loading
 * state with the cached copy, an access token is ensured (by guest login when none is stored), and
 * the fetched result is emitted. Each early return ends collection with no further emission.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.summary.LiveStats as LiveRoomEndedResponse
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class LiveRoomEndStatsFlow(
    private val cacheMode: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val roomId: String?,
) {
    suspend operator fun invoke(collector: FlowCollector<Resource<Any?>?>) {
        // A null mode counts as 1, so cache reading and the loading emission are on by default.
        val effectiveCacheMode = cacheMode ?: 1
        var cachedData: Any? = null
        var hasCache = false

        // Step 1: Check cache based on mode (mode 1 reads the local cache)
        if (!cacheKey.isNullOrEmpty() && effectiveCacheMode == 1) {
            val localCache = CacheUtils.database.localCacheDao()
                .getCachedData(cacheKey)

            // If a cached row fails to parse, the exception is only printed, leaving cachedData
            // null and hasCache false, so the call behaves as if nothing was cached.
            if (!localCache?.data.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<BaseModel<LiveRoomEndedResponse>>() {}.type
                    cachedData = gsonHolder.gson.fromJson(localCache?.data, type)
                    hasCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Step 2: Check network availability
        if (!NetworkUtils
                .isNetworkAvailable(BaseApplication.getTag())
        ) {
            // Offline, the call never fetches: a parsed copy yields success with it, otherwise the
            // connection error is emitted.
            if (cachedData != null) {
                collector.emit(Resource.success(cachedData))
            } else {
                collector.emit(
                    Resource.errorWithMessage(Resource.CONNECTION_ERROR)
                )
            }
            return
        }

        // Step 3: Emit loading state if using cache priority
        if (effectiveCacheMode == 1) {
            // The loading state is emitted in mode 1 even when nothing was cached, in which case
            // it carries null.
            collector.emit(Resource.loading(cachedData))
        }

        // Step 4: Check if we have auth token
        val prefUtils = PrefUtils
        val token = prefUtils.getAccessToken()

        // Step 4.1: If no token, get guest token
        if (token.isNullOrEmpty()) {

            val prefUtils = PrefUtils

            // A stored session that has not expired but does not allow guests is cleared, and the
            // call returns without emitting anything after the loading state.
            if (!prefUtils.isTokenExpired() &&
                !prefUtils.isGuestAllowed()
            ) {
                prefUtils.clearAuth(
                    context = BaseApplication.getTag(),
                )
                return
            } else {

                val jwt =
                    AppUtils
                        .createJwtToken()
                val guestTokenRequest =
                    GuestTokenRequest(
                        jwt,
                        "dasd",
                    )
                val guestTokenResponse =
                    AuthRepository
                        .guestLogin(guestTokenRequest)

                // A failed guest login, or a successful one whose body has no access token, throws
                // ApiError with the HTTP message instead of emitting.
                if (guestTokenResponse.isSuccessful) {
                    val bearerToken =
                        guestTokenResponse.body()
                            ?.data
                            ?.accessToken
                            .orEmpty()
                    if (bearerToken.isNotEmpty()) {
                        val loginResponse =
                            guestTokenResponse.body()?.data
                        // bearerToken was checked to be non-empty, so accessToken is non-null here
                        // and toString stores the real token.
                        prefUtils.setAccessToken(loginResponse?.accessToken.toString())

                        // Step 5: Token obtained, fetch fresh data
                        val apiCall = withContext(Dispatchers.IO){
                            // A null roomId is passed as an empty string; whatever
                            // LiveStatsFetcher returns on the IO dispatcher is emitted unchanged.
                            LiveStatsFetcher(cacheKey, effectiveCacheMode, gsonHolder, hasCache, roomId.orEmpty())
                        }
                        collector.emit(apiCall)
                        return
                    } else {
                        throw ApiError.ofMessage(guestTokenResponse.message())
                    }
                } else {
                    throw ApiError.ofMessage(guestTokenResponse.message())
                }

            }
        }

        // Step 6: We have token, fetch fresh data
        val apiCall = withContext(Dispatchers.IO){
            LiveStatsFetcher(cacheKey, effectiveCacheMode, gsonHolder, hasCache, roomId.orEmpty())
        }
        collector.emit(apiCall)

    }

}
