/*
 * Sends a pinned-chat update for a room as a cold flow and emits a single result, with optional
 * cache handling around it. In mode 1 with a cache key, a cached response is read first, and it
 * can be served when the device is offline. The same cached copy is attached to a loading state
 * that is emitted before the request. If no access token is stored, a guest token is fetched and
 * saved first. PinChatUpdateCall then runs on the IO dispatcher, writes a successful body back to
 * the cache in mode 1, and turns failures into thrown ApiError values.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.PinChat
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

fun pinChatUpdateFlow(
    fetchMode: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    roomId: String?,
    chat: PinChat,
): Flow<Resource<BaseModel<Boolean>?>?> = flow<Resource<BaseModel<Boolean>?>?> {
    // A null fetchMode counts as 1, which turns on the cache read, the loading emission and the
    // cache write; any other value skips all three.
    val mode = fetchMode ?: 1
    var cacheHit = false
    var cachedData: BaseModel<Boolean>? = null
    if (!cacheKey.isNullOrEmpty() && mode == 1) {
        val data = CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
        // A missing row or an empty stored string leaves cacheHit false and cachedData null.
        if (!data?.data.isNullOrEmpty()) {
            try {
                val type = PinChatTypeToken().type
                cachedData = gsonHolder.gson.fromJson(data?.data, type)
                cacheHit = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedData = null
            }
        }
    }

    // Offline: serve the cached copy if there is one, otherwise report the missing connection
    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.tag)) {
        if (cachedData != null) {
            emit(Resource.success(cachedData))
        } else {
            emit(Resource.error(Resource.noInternetMessage()))
        }
        return@flow
    }

    if (mode == 1) {
        // The loading state carries the cached body, which may be null, so a collector can show
        // stale data while the request runs.
        emit(Resource.loading(cachedData))
    }

    val prefUtils = PrefUtils.instance
    if (prefUtils.getAccessToken().isNullOrEmpty()) {
        // If a session was logged in before and is now logged out, the flow logs out and ends
        // without a result. In mode 1 the collector has only seen the loading state.
        if (!prefUtils.isLoggedIn() && prefUtils.wasLoggedIn()) {
            prefUtils.logout(context = BaseApplication.tag)
            return@flow
        }
        // No token yet: fetch a guest token before calling the API
        val deviceId = PrefUtils.getDeviceId()
        val tokenResponse = AuthRepository.instance.getGuestToken(GuestTokenRequest(deviceId, "dasd"))
        // A failed guest-token call, or one without a token, throws out of the flow to the
        // collector; no error Resource is emitted.
        if (!tokenResponse.isSuccessful) {
            throw ApiError.fromMessage(tokenResponse.message())
        }
        if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
            throw ApiError.fromMessage(tokenResponse.message())
        }
        // The token is saved to preferences before the update request is made.
        prefUtils.setAccessToken(tokenResponse.body()?.data?.accessToken.toString())
        emit(
            withContext(Dispatchers.IO) {
                PinChatUpdateCall(cacheKey, mode, gsonHolder, cacheHit, roomId, chat)()
            },
        )
        return@flow
    }

    emit(
        withContext(Dispatchers.IO) {
            PinChatUpdateCall(cacheKey, mode, gsonHolder, cacheHit, roomId, chat)()
        },
    )
}

/**
 * Makes one update request and maps the response to a Resource or an exception. It returns null
 * when the response is successful but has no body, or unsuccessful with no error body.
 */
class PinChatUpdateCall(
    private val cacheKey: String?,
    private val fetchMode: Int,
    private val gsonHolder: GsonHolder,
    private val cacheHit: Boolean,
    private val roomId: String?,
    private val chat: PinChat,
) {
    suspend operator fun invoke(): Resource<BaseModel<Boolean>?>? {
        val u = AuthRepository.instance.updatePinChat(roomId, chat)
        val s = u.message().toString()
        val r = u.body()
        // Success needs both a 2xx status and a non-null body; the parsed body is what gets
        // cached.
        if (u.isSuccessful && r != null) {
            if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
                CacheUtils.instance.putDataToCache(
                    LocalCacheData(
                        cacheKey,
                        gsonHolder.gson.toJson(r),
                    ),
                )
            }
            @Suppress("UNCHECKED_CAST")
            return Resource.successWithCacheFlag(r as BaseModel<Boolean>?, s, cacheHit)
        }
        if (!u.isSuccessful && u.errorBody() != null) {
            val errorBody = u.errorBody()?.string()
            // A 500 status is shown as the generic error string, or an empty string if resources
            // are unavailable. Any other status keeps the HTTP status message.
            val errorMessage = if (u.code() == 500) {
                BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            } else {
                s
            }

            // Log API error
            val errorBundle = Bundle().apply {
                putString("api_request", u.raw().request.toString())
                putString("api_error_message", errorMessage)
                putString("api_error_code", u.code().toString())
                putString("api_error_body", errorBody)
            }
            AnalyticsLogger.logEvent("api_error", errorBundle)

            // The error body was read once above and is passed along so callers can inspect it.
            throw ApiError(errorMessage, u.code(), errorBody)
        }
        return null
    }
}
