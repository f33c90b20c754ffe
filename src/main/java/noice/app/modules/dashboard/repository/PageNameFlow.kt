/*
 * Emits one page of content to a flow collector, using a cached JSON copy for page 1 and then a
 * network fetch on the IO dispatcher. The cache is read before the connectivity check, so offline
 * callers still get cached data. Online, page 1 first emits loading with that data. Without a
 * stored access token, a guest token is requested and saved before the fetch.
 */
package noice.app.modules.dashboard.repository

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.GsonHolder
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

import unnamed.AuthRepository
import unnamed.AppUtils
import unnamed.NetworkUtils

suspend fun FlowCollector<Resource<*>?>.pageNameFlow(
    page: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    pageName: String?
) {
    // A null page counts as page 1, so it also reads the cache and emits loading.
    val newPage = page ?: 1
    var cachedData: LocalCacheData? = null
    var mData: Any? = null
    var isCached = false

    if (!cacheKey.isNullOrEmpty() && newPage == 1) {
        val cacheDao = CacheUtils.getDatabase().localCacheDao()
        cachedData = cacheDao.getCachedData(cacheKey)

        if (!cachedData?.data.isNullOrEmpty()) {
            try {
                val type = PageNameTypeToken().type
                mData = gsonHolder.gson.fromJson<Any>(cachedData?.data, type)
                isCached = true
            } catch (e: Exception) {
                mData = null
                e.printStackTrace()
            }
        }
    }

    val connected = NetworkUtils.isConnected(BaseApplication.getAppContext())
    if (!connected) {
        if (mData != null) {
            emit(Resource.success(mData))
        } else {
            emit(Resource.error<Any>(Resource.getConnectionError()))
        }
        return
    }

    // Later pages emit no loading state, only the fetched result.
    if (newPage == 1) {
        emit(Resource.loading(mData))
    }

    val accessToken = PrefUtils.getAccessToken()
    if (accessToken.isNullOrEmpty()) {
        // A logged-out guest session with no token is cleared, and nothing more is emitted.
        if (!PrefUtils.isLoggedIn() && PrefUtils.hasGuestSession()) {
            PrefUtils.clearSession(context = BaseApplication.getAppContext())
            return
        }

        // No token yet: fetch a guest token before loading the page
        val response = AuthRepository.getGuestToken(
            GuestTokenRequest(
                AppUtils.createJwtToken(),
                "dasd"
            )
        )
        // Both token checks throw to the collector rather than emitting an error Resource.
        if (!response.isSuccessful) {
            throw ApiError.ofMessage(response.message())
        }

        val guestToken = response.body()?.data?.accessToken
        if (guestToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(response.message())
        }

        PrefUtils.setAccessToken(guestToken)

        // isCached records whether the cache parsed, and is passed on to the fetch.
        val fetchResource = withContext(Dispatchers.IO) {
            pageNameCachedFetch(cacheKey, newPage, gsonHolder, isCached, pageName)
        }
        emit(fetchResource)
    } else {
        val resource = withContext(Dispatchers.IO) {
            pageNameCachedFetch(cacheKey, newPage, gsonHolder, isCached, pageName)
        }
        emit(resource)
    }
}
