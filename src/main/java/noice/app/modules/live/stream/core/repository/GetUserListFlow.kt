/*
 * Emits the result of a user-list request into the flow collector, using cached JSON where it can.
 * It first reads and parses any cached entry for cacheKey. With no connection it emits that cache
 * or a connection error. Online, it may emit a loading state that carries the cache, makes sure an
 * access token exists (fetching a guest token when allowed), then runs UserListRequest on the IO
 * dispatcher and emits its result.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend fun FlowCollector<Resource<Any>?>.getUserListFlow(
    cacheEnabled: Int?, cacheKey: String?,
    gson: GsonHolder, params: java.util.HashMap<String, String>, tag: String?
) {
    // A null flag counts as enabled. Any value other than 1 turns off both the cache read below
    // and the loading emission.
    val apiCacheEnabled = cacheEnabled ?: 1

    var cachedData: Any? = null
    var isCached = false

    // Cached data is only read when caching is enabled for this call
    if (!cacheKey.isNullOrEmpty() && apiCacheEnabled == 1) {
        val keyChainData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
        if (!keyChainData?.data.isNullOrEmpty()) {
            try {
                val type = RoomParticipantListType().type
                // If parsing throws, cachedData is reset to null and isCached stays false, because
                // the flag is set only after fromJson returns, so an unreadable entry behaves like
                // a missing one.
                cachedData = gson.gson.fromJson(keyChainData?.data, type)
                isCached = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedData = null
            }
        }
    }

    if (!NetworkUtils.isConnected(BaseApplication.context)) {
        // Offline: serve the cached data or report a connection error
        if (cachedData != null) {
            cachedData.let {
                emit(Resource.success(it))
            }
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }

    } else {
        if (apiCacheEnabled == 1) {
            // The loading state carries cachedData, which is null when nothing was cached or
            // parsing failed.
            emit(Resource.loading(cachedData))
        }

        val accessToken = PrefUtils.getAccessToken()
        if (accessToken.isNullOrEmpty()) {
            // No access token: clear the stored session and report an error, or fetch a guest token first
            if (!PrefUtils.isGuestSession() && PrefUtils.hasStoredSession()) {
                PrefUtils.clearSession(context = BaseApplication.context)
                throw ApiError.ofMessage("Session expired")
            } else {
                val guestToken = AppUtils.createJwtToken()
                val guestresponse = AuthRepository.guestToken(
                    GuestTokenRequest(
                        registrationToken = guestToken,
                        password = "dasd"
                    )
                )
                // The guest token is used only if the response is successful and its access token
                // is non-empty; every other outcome throws ApiError with the HTTP message.
                if (guestresponse.isSuccessful) {
                    val token = guestresponse.body()?.data?.accessToken

                    if (!token.isNullOrEmpty()) {
                        PrefUtils.setAccessToken(guestresponse.body()?.data?.accessToken.toString())

                        val value = withContext(Dispatchers.IO) {
                            // isCached tells the request whether the cache read succeeded, and a
                            // null tag is passed as an empty string.
                            UserListRequest(cacheKey, apiCacheEnabled, gson, isCached, params, tag.orEmpty())()
                        }

                        emit(value)

                    } else {
                        throw ApiError.ofMessage(guestresponse.message())
                    }
                } else {
                    throw ApiError.ofMessage(guestresponse.message())
                }
            }
        } else {
            val value = withContext(Dispatchers.IO) {
                UserListRequest(cacheKey, apiCacheEnabled, gson, isCached, params, tag.orEmpty())()
            }
            emit(value)
        }
    }
}
