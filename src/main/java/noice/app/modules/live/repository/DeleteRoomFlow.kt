/*
 * Emits a Resource for a room request to the collector, drawing on the local cache, network state
 * and stored tokens. A cached list is read first when allowed. When offline, that list or a
 * connection error is emitted and nothing else runs. When online, a loading state may be emitted,
 * then RoomUpdateCall runs on the IO dispatcher and its result is emitted. If no auth token is
 * stored, a guest token is obtained first.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.modules.live.model.CreateRoomRequest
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

internal suspend fun LiveApiRepository.DeleteRoomFlow(
    collector: FlowCollector<Resource<Any?>?>,
    requestTypeInput: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    roomId: String,
    page: CreateRoomRequest
) {
    // A null type defaults to 1, the only value that reads the cache and emits loading.
    val requestType: Int = requestTypeInput ?: 1
    var cachedData: List<Any>? = null
    var cached = false
    if (cacheKey?.isNotEmpty() == true && requestType == 1) {
        val cacheDao = CacheUtils.instance.database.localCacheDao()
        val cacheData: LocalCacheData? = cacheDao.getCachedData(cacheKey)

        // Malformed JSON is caught and printed, leaving cachedData null and cached false, so an
        // offline call then reports a connection error.
        if (cacheData?.data?.isNotEmpty() == true) {
            try {
                cachedData = gsonHolder.gson.fromJson(
                    cacheData.data,
                    object : TypeToken<List<Any>?>() {}.getType()
                )
                cached = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    val context = BaseApplication.appContext
    if (!NetworkUtils.instance.isNetworkAvailable(context)) {
        if (cachedData != null) {
            collector.emit(Resource.success(cachedData))
        } else {
            collector.emit(Resource.error(Resource.connectionErrorMessage()))
        }
        return
    }
    // Other request types skip the loading emission. cachedData here may still be null even for
    // type 1.
    if (requestType == 1) {
        collector.emit(Resource.loading(cachedData))
    }
    val authToken = PrefUtils.instance.getAuthToken()
    if (authToken?.isNotEmpty() == true) {
        val fetched = withContext(Dispatchers.IO) {
            RoomUpdateCall(
                cacheKey,
                requestType,
                gsonHolder,
                cached,
                roomId,
                page
            )()
        }
        collector.emit(fetched)
        return
    }
    val prefs = PrefUtils.instance
    // A logged-in, non-guest user with no auth token has the session cleared and gets no result
    // emission.
    if (prefs.isLoggedIn && !prefs.isGuestMode) {
        PrefUtils.instance.clearSession(
            context = BaseApplication.appContext
        )
        return
    }
    // No auth token yet: obtain a guest token before calling the API
    val guestToken = AppUtils.instance.createJwtToken()
    val authRepository = AuthRepository.instance
    val guestTokenRequest = GuestTokenRequest(guestToken, "dasd")
    val tokenResponse = authRepository.requestGuestToken(guestTokenRequest)
    // A failed token response, or one without an access token, throws ApiError, which propagates
    // out of this function to the flow.
    if (!tokenResponse.isSuccessful) {
        throw ApiError.ofMessage(tokenResponse.message())
    }
    if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
        throw ApiError.ofMessage(tokenResponse.message())
    }
    PrefUtils.instance.setAccessToken(tokenResponse.body()?.data?.accessToken.toString())
    // Same call and arguments as the authenticated path, run only after the guest access token has
    // been stored.
    val fetchedWithGuest = withContext(Dispatchers.IO) {
        RoomUpdateCall(
            cacheKey,
            requestType,
            gsonHolder,
            cached,
            roomId,
            page
        )()
    }
    collector.emit(fetchedWithGuest)
}
