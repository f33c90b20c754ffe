/*
 * Emits room details into a FlowCollector, serving cached data first and then a network result. It
 * reads cached JSON for the content id and, when offline, emits either that cache or a connection
 * error and stops. When online, it emits a loading state holding any cached value. It then makes
 * sure an access token exists, obtaining a guest token if needed, before running
 * FetchRoomByContentIdCached on the IO dispatcher. The cache read must come before the
 * connectivity check so that the offline path can serve it, and it sets the fromCache flag passed
 * to the fetch.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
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
    private val modeArg: Int?,
    private val contentId: String?,
    private val gsonHolder: GsonHolder,
    private val sessionTag: String?,
    private val params: HashMap<String, Any?>
) {
    @Throws(Exception::class)
    suspend fun collectInto(collector: FlowCollector<Resource<Any?>?>) {
        // A null mode becomes 1, which turns on both the cache read here and the cache write in
        // the fetch.
        val mode = modeArg ?: 1
        var fromCache = false

        var fromJson: Any? = null

        if (!contentId.isNullOrEmpty() && mode == 1) {
            val data = CacheUtils.database.localCacheDao().getCachedData(contentId)
            // Empty cached strings are skipped, and a parse failure is printed and treated as no
            // cache, so fromCache stays false.
            fromJson = data?.data?.takeIf { str -> str.isNotEmpty() }?.let {
                try {
                    val gson = gsonHolder.getGson()
                    val cacheType = RoomDetailsTypeToken().type
                    gson.fromJson<Any?>(it, cacheType)
                        .also { _ ->
                            fromCache = true
                        }
                } catch (exception: Exception) {
                    exception.printStackTrace()

                    null
                }
            }
        }
        // Offline, cached data is emitted as a plain success without the cache flag, and no
        // network call is made.
        if (!NetworkUtils.isConnected(BaseApplication.appInstance)) {
            if (fromJson != null) {
                collector.emit(
                    Resource.success(fromJson)
                )
            } else {

                collector.emit(
                    Resource.errorWithMessage(
                        message = Resource.connectionError
                    )
                )
            }

            return
        }

        // Loading is emitted only in mode 1; its value is the cached object, or null when nothing
        // was cached.
        if (mode == 1)
            collector.emit(Resource.loading(fromJson))

        val prefUtils = PrefUtils
        val existingToken = prefUtils.getAccessToken()
        if (existingToken.isNullOrEmpty()) {
            // With no token, a user who is not logged out but has a guest session gets the session
            // cleared, and the method returns without emitting anything more.
            if (!prefUtils.isLoggedOut() && prefUtils.hasGuestSession()) {
                prefUtils.clearSession(context = BaseApplication.appInstance)
                return
            } else {
                // Fetch guest token
                val shared = AppUtils.createJwtToken();

                val token = "dasd"
                val guestRequest = GuestTokenRequest(
                    registrationToken = shared,
                    password = token
                )
                // A failed request, or a response without an access token, throws ApiError with
                // the response message out of collectInto.
                val tokenResponse = AuthRepository.requestGuestToken(guestRequest)
                if (tokenResponse.isSuccessful && !tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
                    val guestToken = tokenResponse.body()?.data?.accessToken

                    // The guest token is saved in PrefUtils before the room request is made.
                    PrefUtils.setAccessToken(
                        guestToken.toString()
                    )

                } else {
                    throw ApiError.ofMessage(tokenResponse.message())
                }

                // The fetch runs on the IO dispatcher; a null result, or a thrown ApiError,
                // reaches the collector unchanged.
                val result = withContext(Dispatchers.IO) {
                    FetchRoomByContentIdCached(
                        contentId = contentId,
                        mode = mode,
                        gsonHolder = gsonHolder,
                        fromCache = fromCache,
                        sessionTag = sessionTag,
                        params = params
                    ).run()
                }
                collector.emit(result)
                return
            }
        }
        // This path runs when a token already exists, so no guest token is requested.
        val result = withContext(Dispatchers.IO) {
            FetchRoomByContentIdCached(
                contentId = contentId,
                mode = mode,
                gsonHolder = gsonHolder,
                fromCache = fromCache,
                sessionTag = sessionTag,
                params = params
            ).run()
        }
        collector.emit(result)
    }
}
