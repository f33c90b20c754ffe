/*
 * Produces the create-room result as a flow of Resource values. Cached JSON is read first when a
 * cache key is given and caching is on. Offline, only that cached value or a connection error is
 * emitted. Online, a loading state carrying the cached value goes out, then the API call runs on
 * the IO dispatcher. A missing access token either clears a logged-in session or first obtains and
 * stores a guest token. API failures are logged to analytics and thrown as ApiError for the
 * collector to handle.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend fun FlowCollector<Resource<Any?>?>.createRoomFlow(
    cacheFlag: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    request: CreateRoomRequest,
) {
    // A null flag counts as 1, so by default the cache is read and written and a loading state is
    // emitted; any other value skips all three.
    val localCacheFlag = cacheFlag ?: 1
    var cachedResponse: Any? = null
    var cachedData = false

    if (!cacheKey.isNullOrEmpty() && localCacheFlag == 1) {
        val dao = CacheUtils.getDatabase().localCacheDao()
        val localCacheData = dao.getCachedData(cacheKey)
        if (!localCacheData?.data.isNullOrEmpty()) {
            try {
                val typeToken = CreateRoomTypeToken().type
                // If parsing throws, cachedData stays false, because it is only set after fromJson
                // returns.
                cachedResponse = gsonHolder.gson.fromJson<Any>(localCacheData?.data, typeToken)
                cachedData = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedResponse = null
            }
        }
    }
    // Offline, no request is attempted: the cached value is returned as a success if there is one,
    // otherwise a connection error.
    if (!NetworkUtils.isOnline(BaseApplication.getTag())) {
        if (cachedResponse != null) {
            emit(Resource.success(cachedResponse))
            return
        } else {
            emit(
                Resource.errorWithMessage(
                    Resource.connectionError
                )
            )
            return
        }
    }
    if (localCacheFlag == 1) {
        // The loading state carries the cached value, which may be null, so the collector can show
        // stale data while the request runs.
        emit(Resource.loading(cachedResponse))
    }
    val accessToken = PrefUtils.accessToken()
    // Without an access token a logged-in user's session is cleared; otherwise a guest token is fetched first
    if (accessToken.isNullOrEmpty()) {
        if (!PrefUtils.isGuestSession() && PrefUtils.isLoggedIn()) {
            PrefUtils.clearSession(
                context = BaseApplication.getTag()
            )
            // Returns without emitting anything further after the session is cleared.
            return
        } else {
            val jwtToken = AppUtils.createJwtToken()
            val guestTokenRequest = GuestTokenRequest(
                registrationToken = jwtToken,
                password = "dasd"
            )
            // An unsuccessful guest login, or one whose body has no access token, throws before
            // any room request is made.
            val tokenResponse = AuthRepository.guestLogin(guestTokenRequest)
            if (tokenResponse.isSuccessful) {
                if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
                    throw ApiError.ofMessage(tokenResponse.message())
                } else {
                    PrefUtils.setAccessToken(tokenResponse.body()?.data?.accessToken.toString())
                }
            } else {
                throw ApiError.ofMessage(tokenResponse.message())

            }
            // Once the guest token is stored, the request goes through CreateRoomRequestCall on
            // the IO dispatcher with the same cache settings.
            emit(
                withContext(Dispatchers.IO) {
                    CreateRoomRequestCall(
                        cacheKey,
                        localCacheFlag,
                        gsonHolder,
                        cachedData,
                        request
                    ).invoke()
                }
            )
            return
        }

    }

    emit(
        withContext(Dispatchers.IO) {
            var errorMessage: String? = ""
            val response = AuthRepository.createRoom(request)
            // The HTTP status message is the default error text and is also passed along on
            // success.
            errorMessage = response.message().toString()
            val jsonBody = response.body()
            if (!response.isSuccessful || jsonBody == null) {
                if (!response.isSuccessful && response.errorBody() != null) {
                    val data = response.errorBody()?.string()

                    // For HTTP 500 the server message is replaced with the app's localized general
                    // error string.
                    if (response.code() == 500) {
                        errorMessage = BaseApplication.getTag().resources?.getString(R.string.general_error).orEmpty()
                    }
                    val bundle = Bundle()
                    bundle.putString("api_request", response.raw().request.toString())
                    bundle.putString("api_error_message", errorMessage)
                    bundle.putString("api_error_code", response.code().toString())
                    bundle.putString("api_error_body", data)
                    // The failure is logged to analytics before the ApiError is thrown, so logging
                    // happens even though the caller receives an exception.
                    AnalyticsLogger.logEvent("api_error", bundle)

                    throw ApiError(errorMessage, response.code(), data)

                }
            } else {
                // A successful body is stored as JSON under the cache key only when caching is on,
                // so it can be served on a later read or offline.
                if (!cacheKey.isNullOrEmpty() && localCacheFlag == 1) {
                    CacheUtils.putDataToCache(
                        LocalCacheData(
                            cacheKey.toString(),
                            gsonHolder.gson.toJson(jsonBody)
                        )
                    )
                }
                // The success carries cachedData, which shows whether a cached value was already
                // parsed for this request.
                return@withContext Resource.successWithCacheFlag(
                    jsonBody,
                    errorMessage,
                    cachedData
                )
            }
            // This null is emitted for a successful response with no body, or for a failure that
            // has no error body.
            null
        }
    )
    return
}
