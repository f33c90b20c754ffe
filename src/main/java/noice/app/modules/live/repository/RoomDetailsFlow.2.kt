/*
 * Produces the Resource stream for one live room: it may read a cached LiveRoomsModel, stops early
 * when offline, then fetches on the IO dispatcher. The fetch used depends on the stored access
 * token; without one a guest token is obtained and saved first, unless a signed-in non-guest user
 * is present.
 */
package noice.app.modules.live.repository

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

class RoomDetailsFlow(
    private val fetchMode: Int?,
    private val contentId: String?,
    private val gsonHolder: GsonHolder,
    private val extra: String?,
    private val params: HashMap<String, Any?>?
) {
    suspend fun collect(collector: FlowCollector<Resource<Any?>>) {
        // A null fetch mode counts as 1, the only mode that reads the cache and emits a loading
        // state.
        val effectiveFetchMode = fetchMode ?: 1
        var cachedValue: Any? = null
        // Passed on to both fetchers; true only once the cached JSON parsed.
        var hasCache = false

        // Only the first fetch mode reads the local cache
        if (!contentId.isNullOrEmpty() && effectiveFetchMode == 1) {
            val cached = CacheUtils.database.localCacheDao().getCachedData(contentId)
            val data = cached?.data
            if (!data.isNullOrEmpty()) {
                try {
                    val type = object : com.google.gson.reflect.TypeToken<LiveRoomsModel>() {}.type
                    // On a parse failure the trace is printed and the flow goes on as if nothing
                    // was cached.
                    cachedValue = gsonHolder.gson.fromJson(data.toString(), type)
                    hasCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    cachedValue = null
                }
            }
        }

        val networkAvailable = NetworkUtils.isNetworkAvailable(BaseApplication.tag)
        // Offline, the flow ends here: mode 1 with a readable cache emits success, while any other
        // mode gets the connection error because it never loaded a cache.
        if (!networkAvailable) {
            if (cachedValue != null) {
                collector.emit(Resource.success(cachedValue))
            } else {
                collector.emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return
        }

        if (effectiveFetchMode == 1) {
            // Loading carries the cached value, possibly null, so stale data can show while the
            // network call runs.
            collector.emit(Resource.loading(cachedValue))
        }

        val existingToken = PrefUtils.accessToken
        if (!existingToken.isNullOrEmpty()) {
            val contentResource = withContext(Dispatchers.IO) {
                FetchRoomByContentIdCached(
                    contentId = contentId,
                    fetchMode = effectiveFetchMode,
                    gsonHolder = gsonHolder,
                    hasCache = hasCache,
                    targetScreen = null,
                    extra = extra,
                    params = params
                ).invoke()
            }
            collector.emit(contentResource)
            return
        } else if (!PrefUtils.isGuestUser() && PrefUtils.isLoggedIn()) {
            // A signed-in user without a token is logged out instead of getting a guest token
            PrefUtils.logout(context = BaseApplication.tag)
            // Returns without emitting anything, so collectors get no result after the logout.
            return
        } else {
            val jwtToken = AppUtils.createJwtToken()
            val request = GuestTokenRequest(jwtToken, "dasd")
            val response = AuthRepository.getGuestToken(request)
            // A failed or token-less response throws ApiError to the caller instead of emitting.
            if (!response.isSuccessful()) {
                throw ApiError.ofMessage(response.message())
            }
            val model = response.body()
            val token = model?.data?.accessToken
            if (token.isNullOrEmpty()) {
                throw ApiError.ofMessage(response.message())
            } else {
                PrefUtils.saveAccessToken(token)
            }
        }

        // Reached only after a guest token was saved; this path uses FetchRoomByContentIdSuspend,
        // not the cached variant.
        val contentResource = withContext(Dispatchers.IO) {
            FetchRoomByContentIdSuspend(
                contentId = contentId,
                fetchMode = effectiveFetchMode,
                gsonHolder = gsonHolder,
                hasCache = hasCache,
                targetScreen = null,
                extra = extra,
                params = params
            ).invoke()
        }
        collector.emit(contentResource)
    }
}
