/*
 * Emits the progress and result of a raise-hand update into a FlowCollector, preferring cached
 * data when the device is offline. The cache is read only in mode 1 with a non-empty key, and its
 * JSON is parsed as BaseModel<Boolean?>. When online, mode 1 first emits a loading Resource. Then
 * a token must exist: if none is stored, the session is either cleared or a guest token is fetched
 * and saved. Finally updateInviteNetworkFetch runs on the IO dispatcher and its result is emitted.
 * PrefUtils (token, session flags) and the local cache DAO are the only shared state touched.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.UpdateRaiseHand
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

class UpdateInviteNetworkFlow(
    private val flag: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val raiseHand: UpdateRaiseHand,
    private val userId: String?,
    private val token: String?
) {

    suspend fun invoke(flow: FlowCollector<Any?>)   {
        // A null flag counts as 1, the only mode that reads the cache and emits loading; for
        // example, flag 2 skips both and goes straight to the connectivity check.
        val calltype = flag ?: 1
        var cachedValue: Any? = null
        // Becomes true only after a successful parse and is handed to the fetch so it knows the
        // cache had data.
        var cachedDataFound = false

        if (!cacheKey.isNullOrEmpty() && calltype == 1) {
            val cacheData = CacheUtils.instance.getDatabase()
                .localCacheDao()
                .getCachedData(cacheKey)

            cacheData?.data?.let { cachedString ->
                if (cachedString.isNotEmpty()) {
                    // A parse failure is only printed, leaving cachedValue null, so an offline
                    // call then reports a connection error instead of cached data.
                    try {
                        val type = object : TypeToken<BaseModel<Boolean?>>() {}.type
                        cachedValue = gsonHolder.gson.fromJson<Any?>(cachedString, type)
                        cachedDataFound = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }


        // Offline: fall back to the cached value, or report a connection error
        if (!NetworkUtils.instance.isConnected(BaseApplication.getTag())) {
            if (cachedValue != null) {
                flow.emit(Resource.successFromCache(cachedValue!!))
                return
            } else {
                flow.emit(Resource.errorWithMessage<Any?>(Resource.connectionError))
                return
            }
        }


        // The loading Resource carries the cached value, which may be null, so observers can show
        // stale data while the request runs.
        if (calltype == 1) {
            flow.emit(Resource.loading(cachedValue))
        }
        val storedToken = PrefUtils.instance.getToken()
        if (storedToken.isNullOrEmpty()) {
            // With no stored token, a user who has not logged out and for whom guests are allowed
            // gets a cleared session, and invoke ends without emitting a result.
            if (!PrefUtils.instance.isLoggedOut && PrefUtils.instance.isGuestAllowed()) {
                PrefUtils.instance.clearSession(
                    context = BaseApplication.getTag()
                )
                return
            }
            // No stored token: obtain a guest token before calling the API
            val randomDeviceId = AppUtils.instance.createJwtToken()
            val loginRequest = GuestTokenRequest(randomDeviceId, "dasd")
            val loginResponse =
                AuthRepository.instance.fetchGuestToken(loginRequest)

            // A failed guest-token response throws ApiError with the HTTP message, and the
            // exception propagates out of invoke to the collector.
            if (!loginResponse.isSuccessful) {
                throw ApiError.ofMessage(message = loginResponse.message())
            }

            // The safe cast turns a body of any other type into null, which then fails the token
            // check below just like a missing token.
            val loginModel = loginResponse.body() as? BaseModel<LoginResponse>

            val extractedToken = loginModel?.data?.accessToken

            if (extractedToken.isNullOrEmpty()) {
                throw ApiError.ofMessage(message = loginResponse.message())
            }
            // The token is persisted before the fetch; after this both branches run the same fetch
            // with null userId or token passed as empty strings.
            PrefUtils.instance.saveToken(extractedToken.toString())

            // Only the fetch runs on Dispatchers.IO; emit happens after withContext returns, back
            // in the collector's own context as Flow requires.
            val networkData = withContext(Dispatchers.IO) {
                updateInviteNetworkFetch(
                    cacheKey,
                    calltype,
                    gsonHolder,
                    cachedDataFound,
                    raiseHand,
                    userId.orEmpty(),
                    token.orEmpty()
                )
            }
            flow.emit(networkData)
        } else {
            val networkData = withContext(Dispatchers.IO) {
                updateInviteNetworkFetch(
                    cacheKey,
                    calltype,
                    gsonHolder,
                    cachedDataFound,
                    raiseHand,
                    userId.orEmpty(),
                    token.orEmpty()
                )
            }
            flow.emit(networkData)
        }
    }



}
