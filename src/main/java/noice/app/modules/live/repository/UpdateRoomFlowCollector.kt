/*
 * Builds a cold flow that updates a room and emits its result as a Resource. First it may read a
 * cached Boolean result. When offline it emits that cached value, or a connection error, and
 * stops. When online it emits a loading state and then calls updateRoom on the IO dispatcher
 * through handleApiResponse. If no access token is stored, a logged-in non-guest session is
 * cleared and the flow ends; any other user first fetches and stores a guest token.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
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

fun updateRoomFlow(
    cacheMode: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    roomId: String,
    request: CreateRoomRequest
): Flow<Resource<BaseModel<Boolean>>?> =
    flow {
        // Mode 1 reads from and writes to the local cache
        val cacheStrategy = cacheMode ?: 1
        // Stays null unless a non-empty cached string parses, and fromCache turns true only on
        // that same parse, so the final success is flagged as coming from cache.
        var cachedData: BaseModel<Boolean>? = null
        var fromCache = false
        // The cache is read only with a non-empty key in mode 1. A null cacheMode counts as 1,
        // while a mode such as 2 skips both this read and the later write in handleApiResponse.
        if (!cacheKey.isNullOrEmpty() && cacheStrategy == 1) {
            val cache = CacheUtils.instance.database.localCacheDao().getCachedData(cacheKey)
            cache?.data?.takeIf { it.isNotEmpty() }?.let {
                try {
                    // If the JSON fails to parse, the exception is printed and swallowed, and the
                    // flow goes on as if nothing were cached.
                    cachedData = gsonHolder.gson.fromJson(it, object : TypeToken<BaseModel<Boolean>>() {}.type)
                    fromCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Offline, the flow emits exactly one result and returns: the cached value as a success,
        // or else a connection-error message.
        if (!NetworkUtils.Companion.instance.isConnected(BaseApplication.Companion.tag)) {
            if (cachedData != null) {
                emit(Resource.success(cachedData))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }

        if (cacheStrategy == 1) {
            // The loading state carries cachedData, which may be null, so a collector can show the
            // old value while the request runs.
            emit(Resource.loading(cachedData))
        }

        val resource =
            if (PrefUtils.Companion.instance.accessToken.isNullOrEmpty()) {
                // With no token and a logged-in non-guest user, the session is cleared and the
                // flow ends without emitting a result.
                if (!PrefUtils.Companion.instance.isGuestUser && PrefUtils.Companion.instance.isLoggedIn) {
                    PrefUtils.Companion.instance.clearSession(context = BaseApplication.Companion.tag)
                    return@flow
                } else {
                    val token = AppUtils.instance.createJwtToken()
                    val response = AuthRepository.Companion.instance.getGuestToken(
                        GuestTokenRequest(
                            registrationToken = token,
                            password = "dasd"
                        )
                    )
                    // Both a failed guest-token call and an empty token throw ApiError, so the
                    // exception leaves the flow and no result is emitted.
                    if (!response.isSuccessful) throw ApiError.ofMessage(response.message())
                    val guestData = response.body()?.data as LoginResponse?
                    val accessToken = guestData?.accessToken
                    if (accessToken.isNullOrEmpty()) {
                        throw ApiError.ofMessage(response.message())
                    } else {
                        // The new token is saved before the room update is requested.
                        PrefUtils.Companion.instance.accessToken = accessToken
                        withContext(Dispatchers.IO) {
                            handleApiResponse(
                                AuthRepository.Companion.instance.updateRoom(roomId, request),
                                cacheKey,
                                cacheStrategy,
                                gsonHolder,
                                fromCache
                            )
                        }
                    }
                }
            } else {
                withContext(Dispatchers.IO) {
                    handleApiResponse(
                        AuthRepository.Companion.instance.updateRoom(roomId, request),
                        cacheKey,
                        cacheStrategy,
                        gsonHolder,
                        fromCache
                    )
                }
            }
        // This can emit null, since handleApiResponse returns null for a success with no body or a
        // failure with no error body.
        emit(resource)
    }
