/*
 * Produces the result of a user-moderation request as Resource values on a flow collector. It
 * first tries to read a cached response stored under requestId. When offline it answers from that
 * cache. Otherwise it emits a loading state and calls ModerateUserRequest on the IO dispatcher
 * with the stored access token. When no token is stored, it fetches a guest token, saves it, then
 * makes the same request.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class ModerateUserResource(
    private val loadFromCache: Int?,
    private val requestId: String?,
    private val gson: GsonHolder,
    private val targetId: String,
    private val moderation: Moderation
) {

    suspend operator fun invoke(value: FlowCollector<Resource<Any?>?>) {
        // A null loadFromCache counts as 1, turning on the cache read and the loading emission;
        // any other value skips both.
        val doQuery: Int = loadFromCache ?: 1
        /* Read cached data when caching is requested */
        var withCache = false
        var cacheSavedData: Any? = null
        if (!requestId.isNullOrEmpty() && doQuery == 1) {
            val cacheData: LocalCacheData? =
                CacheUtils.instance.database.localCacheDao().getCachedData(requestId)
            if (!cacheData?.data.isNullOrEmpty()) {
                try {
                    // A corrupt or mismatched cache entry is logged and dropped instead of failing
                    // the call, so withCache stays false.
                    cacheSavedData =
                        gson.gson.fromJson(cacheData?.data, ModerateUserTypeToken().getType())
                    withCache = true
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    cacheSavedData = null
                }
            }
        }
        /* Without internet, return the cached result if there is one, else a connection error */
        if (!NetworkUtils.isConnected(BaseApplication.appContext)) {
            if (cacheSavedData != null) {
                value.emit(Resource.success(cacheSavedData))
                return
            }
            value.emit(Resource.errorWithMessage(Resource.connectionError))
            return
        }
        /* Send Loading Status */
        if (doQuery == 1) {
            // Loading carries the cached data, which may be null, so it can be shown while the
            // network call runs.
            value.emit(Resource.loading(cacheSavedData))
        }
        /* Proceed To Do Network Request */
        val tokenSaved = PrefUtils.getAccessToken()
        if (!tokenSaved.isNullOrEmpty()) {
            /* Continuing Fetching Data */
            val networkResult = withContext(Dispatchers.IO) {
                // withCache is passed on so the result can say whether cached data came first.
                ModerateUserRequest(
                    requestId,
                    doQuery,
                    gson,
                    withCache,
                    targetId,
                    moderation
                )
            }
            value.emit(networkResult)
        } else {
            // A stored session that is not logged in is cleared and nothing more is emitted, so
            // with doQuery 1 the last value seen is the loading state.
            if (!PrefUtils.isLoggedIn() &&
                (PrefUtils.hasStoredSession())
            ) {
                PrefUtils.clearSession(
                    context = BaseApplication.appContext
                )
                return
            }
            /* Fetching guest token */
            val verifyGuestBody = GuestTokenRequest(
                AppUtils.createJwtToken(),
                "dasd"
            )
            val verifyTokenRequest = AuthRepository.requestGuestToken(verifyGuestBody)
            if (verifyTokenRequest.isSuccessful && verifyTokenRequest.body()?.data != null) {
                val savedToken = verifyTokenRequest.body()?.data?.accessToken
                if (!savedToken.isNullOrEmpty()) {
                    PrefUtils.setAccessToken(savedToken.toString())
                    val networkResult = withContext(Dispatchers.IO) {
                        ModerateUserRequest(
                            requestId,
                            doQuery,
                            gson,
                            withCache,
                            targetId,
                            moderation
                        )
                    }
                    value.emit(networkResult)
                    return
                }
            }
            // Reached when the guest token call fails, returns no data, or gives an empty token;
            // the error is thrown to the caller rather than emitted.
            throw ApiError.ofMessage(verifyTokenRequest.message())
        }
    }
}
