/*
 * Reads any cached app configuration, then takes one of three paths: offline, no access token, or
 * a stored token. The online paths run AppConfigCdnFetch on the IO dispatcher. hasCachedData
 * becomes that fetch's cache flag, so a success reports whether a cached copy was emitted first.
 */
package noice.app.modules.onboarding.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal class AppConfigNetworkBoundFlow(
    private val cacheTime: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val repository: OnBoardingApiRepository,
) {

    // Emits cached data first, then refreshes from the CDN, fetching a guest token when no access token is stored.
    suspend fun collectInto(collector: FlowCollector<Resource<Any?>?>) {
        // A null cacheTime defaults to 1, the only version for which the cache is read here and
        // written by AppConfigCdnFetch.
        val cacheVersion = cacheTime ?: 1
        var cachedData: Any? = null
        var hasCachedData = false

        val key = cacheKey
        if (!key.isNullOrEmpty() && cacheVersion == 1) {
            val localCacheData = CacheUtils.instance.getDatabase().localCacheDao().getCachedData(key)

            val jsonData = localCacheData?.data
            if (!jsonData.isNullOrEmpty()) {
                try {
                    val type = AppConfigTypeToken().type
                    cachedData = gsonHolder.gson.fromJson(localCacheData?.data, type)
                    hasCachedData = true
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }

        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getTag())) {
            if (cachedData != null) {
                collector.emit(Resource.success(cachedData))
            } else {
                collector.emit(Resource.errorWithMessage(Resource.getConnectionError()))
            }
            return
        }

        // When caching is off no loading state is emitted, so the collector sees only the fetch
        // result or an exception.
        if (cacheVersion == 1) {
            collector.emit(Resource.loading(cachedData))
        }

        val accessToken = PrefUtils.instance.getAccessToken()
        if (accessToken.isNullOrEmpty()) {
            // With no token, no active guest session and a pending login, the session is cleared
            // and the flow ends without emitting anything.
            if (!PrefUtils.instance.isGuestSessionActive() && PrefUtils.instance.hasPendingLogin()) {
                PrefUtils.instance.clearSession(context = BaseApplication.getTag())
                return
            }

            val request = GuestTokenRequest(PrefUtils.getDeviceId(), "dasd")
            val response = AuthRepository.instance.getGuestToken(request)

            // A failed guest request or an empty token is thrown as ApiError instead of being
            // emitted, and a valid token is stored before the fetch starts.
            if (response.isSuccessful) {
                val responseBody = response.body() as BaseModel<*>?
                val tokenData = responseBody?.data as LoginResponse?
                val token = tokenData?.accessToken
                if (!token.isNullOrEmpty()) {
                    PrefUtils.instance.setAccessToken(token.toString())
                    val result = withContext(Dispatchers.IO) {
                        AppConfigCdnFetch(cacheKey, cacheVersion, gsonHolder, hasCachedData, repository).fetch()
                    }
                    // A null fetch result is emitted as it is.
                    collector.emit(result)
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            } else {
                throw ApiError.ofMessage(response.message())
            }
        } else {
            // An existing token skips the guest request and goes straight to the fetch.
            val result = withContext(Dispatchers.IO) {
                AppConfigCdnFetch(cacheKey, cacheVersion, gsonHolder, hasCachedData, repository).fetch()
            }
            collector.emit(result)
        }
    }
}
