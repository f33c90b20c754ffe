/*
 * Builds a cold flow that loads home segments and emits its states in order. For page 1 with a
 * cache key, it may first parse the locally cached JSON. When offline, it emits that cached copy
 * or a connection error and stops. When online, page 1 first gets a loading state carrying any
 * cached data. It then makes sure an access token exists, requesting a guest token if none is
 * stored, before running allHomeSegmentsFetch on the IO dispatcher and emitting its result.
 * Guest-token failures are thrown as ApiError into the collector.
 */
package noice.app.modules.dashboard.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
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

fun allHomeSegmentsFlow(
    page: Int?,
    cacheKey: String?,
    gson: GsonHolder,
    forceFromOnline: Boolean,
    sortKey: String?,
    limit:Int,
    offset:Int,
): Flow<Resource<Any?>?> {

    return flow {
        // A null page counts as page 1, so it still gets the cache read and the loading emission.
        val pageIndex = page ?: 1

        // Becomes true only when cached JSON parses, and is handed on to allHomeSegmentsFetch.
        var fromCache = false

        // =====================================================
        // READ FROM CACHE
        // =====================================================
        // Show Room cache instantly for page 1
        var cachedResponse: Any? = null

        // Only page 1 with a non-empty key touches the cache, so later pages always depend on the
        // network.
        if (!cacheKey.isNullOrEmpty() && pageIndex == 1) {

            // Check If we should READ cache

            val shouldReadCache =

                // Cache-first mode
                !forceFromOnline ||

                        // Offline mode
                        !NetworkUtils.getInstance()
                    .isNetworkAvailable(BaseApplication.getContext())

            // The cache is read unless fresh data is forced while online. For example,
            // forceFromOnline true and no network still reads it; forceFromOnline true and online
            // skips it, so loading carries null.
            if (shouldReadCache) {

                val localCacheData = CacheUtils.getInstance().database.localCacheDao()
                    .getCachedData(cacheKey)

                val rawCachedData = localCacheData?.data

                if (!rawCachedData.isNullOrEmpty()) {
                    // A parse failure is only printed, which leaves cachedResponse null, so the
                    // offline branch falls through to the connection error.
                    try {
                        cachedResponse = gson.gson.fromJson<Any>(
                            rawCachedData,
                            HomeSegmentTypeToken().type
                        )
                        fromCache = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        }

        // =====================================================
        // NO INTERNET
        // =====================================================

        if (!NetworkUtils.getInstance().isNetworkAvailable(BaseApplication.getContext())) {

            if (cachedResponse != null) {
                emit(
                    Resource.success(
                        cachedResponse
                    )
                )
            } else {
                emit(
                    Resource.errorWithMessage(
                        Resource.getConnectionError()
                    )
                )
            }

            // Ends the flow here, so offline collectors never reach the token check or any network
            // call.
            return@flow
        }

        // Only page 1 emits loading; the cached data is attached so the screen can show it while
        // the network call runs.
        if (pageIndex == 1) {
            emit(Resource.loading(cachedResponse))
        }

        // =====================================================
        // GUEST TOKEN CHECK
        // =====================================================
        val instanse = PrefUtils.getInstance()
        val accessToken: String? = instanse.getAccessToken()

        val isGuestTokenFetchNeeded = accessToken.isNullOrEmpty()

        // A missing or empty stored token needs special handling before any segment fetch.
        if (isGuestTokenFetchNeeded) {
            // For a guest session that is not marked logged out, a missing token logs the user out
            // and ends the flow with no further emission. Only otherwise is a new guest token
            // requested.
            if (!instanse.isLoggedOut && instanse.isGuestSession) {
                instanse.logout(
                    context = BaseApplication.getContext()
                )
                return@flow
            }

            val jid = AppUtils.createJwtToken()

            val guestRequest = GuestTokenRequest(
                jid, "dasd"
            )

            val guestResponse = AuthRepository.instance.guestToken(guestRequest)

            if (guestResponse.isSuccessful()) {
                // A successful HTTP response whose data yields no access token is still treated as
                // failure and thrown with the HTTP message.
                if ((guestResponse.body() as BaseModel<*>?)?.data?.let {
                        LoginResponse::class.java.cast(
                            it
                        )
                    }?.accessToken.isNullOrEmpty()
                ) {
                    throw ApiError.ofMessage(guestResponse.message())
                } else {
                    (guestResponse.body() as BaseModel<*>?)?.data?.let { LoginResponse::class.java.cast(it) }?.let { access_token ->
                        instanse.setAccessToken(
                            access_token.accessToken.toString()
                        )

                        // The new guest token is saved before the fetch starts, and the fetch is
                        // moved to the IO dispatcher.
                        val response = withContext(Dispatchers.IO) {
                            allHomeSegmentsFetch(cacheKey, pageIndex, gson, fromCache, sortKey.orEmpty(), offset, limit)
                        }
                        emit(response)
                    }
                }
            } else {
                // A non-successful guest-token response ends the flow with an exception rather
                // than an emitted error.
                throw ApiError.ofMessage(guestResponse.message())

            }

        } else {
            // With a stored token, the fetch runs directly on the IO dispatcher.
            val response = withContext(Dispatchers.IO) {
                allHomeSegmentsFetch(cacheKey, pageIndex, gson, fromCache, sortKey.orEmpty(), offset, limit)
            }
            emit(response)
        }


    }
}
