/*
 * Builds a cold flow that loads catalog content from the network, first showing cached JSON when
 * mode is 1 and an id is given. When offline, it emits the cached success or a connection error
 * and stops. When online, it emits loading (mode 1 only) and then the fetched result or null.
 * Before fetching, it requests a guest token if none is stored. Failed responses that have an
 * error body are logged to analytics and thrown as ApiError.
 */
package noice.app.modules.podcast.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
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

fun catalogContentsFlow(
    mode: Int? = 1,
    id: String? = "",
    gsonHolder: GsonHolder,
    url: String,
    objectHashMap: HashMap<String, Any>
) = flow {
    // Stays null unless the cached JSON parses, and is reused as both the offline success payload
    // and the loading payload.
    var cacheData: Any? = null
    var loadedFromCache = false
    val actualMode = mode ?: 1

    // Step 1 — try to show cached data
    if (!id.isNullOrEmpty() && actualMode == 1) {
        val localCacheDao = CacheUtils.getDatabase().localCacheDao()
        val cachedChannel = localCacheDao.getCachedData(id)

        // A parse failure is only printed, so the flow goes on as if nothing was cached.
        if (!cachedChannel?.data.isNullOrEmpty()) {
            try {
                val data =
                    gsonHolder.gson.fromJson<Any>(cachedChannel?.data, object : TypeToken<BaseModel<Any>>() {}.type)
                cacheData = data
                loadedFromCache = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Step 2 — check connectivity
    if (!NetworkUtils.isNetworkConnected(BaseApplication.tag)) {
        // Offline with no usable cache gives exactly one connection-error emission, and either way
        // the flow completes here.
        if (cacheData != null) {
            emit(Resource.success(cacheData))
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }
        return@flow
    }

    // Step 3 — show loading
    if (actualMode == 1) {
        emit(Resource.loading(cacheData))
    }

    // Step 4 — ensure token exists
    val pref = PrefUtils

    if (pref.accessToken.isNullOrEmpty()) {
        // A logged-in user with no token, or a guest when guests are disallowed, gets the session
        // cleared and the flow ends with no result. In mode 1 the collector's last value is then
        // the loading state.
        if (pref.isLoggedIn || !pref.isGuestAllowed) {
            pref.clearSession(BaseApplication.tag)
            return@flow
        }

        val jwtToken = AppUtils.createJwtToken()
        val guestTokenRequest = GuestTokenRequest(jwtToken, "dasd")

        val tokenResponse = AuthRepository.guestToken(guestTokenRequest)

        // A successful reply without an access token fails the same way as an unsuccessful reply,
        // and the ApiError propagates to the collector.
        if (tokenResponse.isSuccessful) {
            val loginResp = (tokenResponse.body() as? BaseModel<*>)?.data as? LoginResponse
            val accessToken = loginResp?.accessToken
            if (accessToken.isNullOrEmpty()) {
                throw ApiError.ofMessage(tokenResponse.message())
            }
            pref.accessToken = (tokenResponse.body() as? BaseModel<*>)?.data.let { accessToken.toString() }
        } else {
            throw ApiError.ofMessage(tokenResponse.message())
        }
    }

    // Step 5 — fetch from network
    val result = withContext(Dispatchers.IO) {
        val response = AuthRepository.fetchContent(url, objectHashMap)
        var message = response.message().toString()
        val body = response.body()

        when {
            response.isSuccessful && body != null -> {
                // Save to cache
                if (!id.isNullOrEmpty() && actualMode == 1) {
                    CacheUtils.putDataToCache(LocalCacheData(id, gsonHolder.gson.toJson(body)))
                }
                // The flag tells the collector whether a cached copy was shown before this fresh
                // result.
                Resource.successWithCacheFlag(body, message, loadedFromCache)
            }

            !response.isSuccessful && response.errorBody() != null -> {
                val errorString = response.errorBody()?.string()
                // A 500 replaces the server message with the localized general error text, for
                // both the analytics event and the thrown exception.
                if (response.code() == 500) {
                    message = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
                }

                // Analytics log
                AnalyticsLogger.logEvent("api_error", Bundle().apply {
                    putString("api_request", response.raw().request.url.toString())
                    putString("api_error_message", message)
                    putString("api_error_code", response.code().toString())
                    putString("api_error_body", errorString)
                })

                throw ApiError(message, response.code(), errorString)
            }

            else -> null
        }
    }

    // A successful reply with a null body, or a failed one with no error body, emits null rather
    // than a Resource.
    emit(result)
}
