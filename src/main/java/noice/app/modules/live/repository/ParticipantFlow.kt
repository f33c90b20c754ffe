/*
 * Loads a participant profile and emits its states on a flow collector. In mode 1 it first reads
 * the cache and emits it as loading data. It then either falls back to the cache when offline,
 * gets a guest token and fetches remotely, or calls loginWithToken with the saved token. A
 * successful response is cached in mode 1, and failures are logged to analytics and thrown as
 * ApiError.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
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

suspend fun participantFlow(
    collector: FlowCollector<Resource<Any?>?>,
    mode: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    requestKey: String?,
    requestValue: String?
) {
    // A null mode counts as 1, the only mode that reads the cache, writes the cache or emits
    // loading; mode 2, for example, skips all three.
    val mode = mode ?: 1

    val cachedData = if (!cacheKey.isNullOrEmpty() &&  mode == 1) {
        CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
    } else null

    // Only counts as cached when the stored JSON could be parsed
    var hasCache = false
    // An empty stored string is never parsed, so hasCache stays false.
    val cachedDataObject = cachedData?.data?.takeIf { it.isNotEmpty() }?.let {
        try {
            val type = ParticipantProfileType().type
            gsonHolder.gson.fromJson<BaseModel<noice.app.modules.live.model.ParticipantProfile>?>(cachedData?.data, type).also { hasCache = true }
        } catch(e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Offline, the function emits the cached profile as success, or a connection error when there
    // is none, and emits nothing more; no loading state is sent first.
    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getTag())) {
        if(cachedDataObject != null) {
            collector.emit(Resource.success(cachedDataObject))
        } else {
            collector.emit(Resource.errorWithMessage(Resource.connectionError))
        }
        return
    }

    if (mode == 1) {
        collector.emit(Resource.loading(cachedDataObject))
    }

    // With no saved token, a user with a session, or with guests not enabled, gets the session
    // cleared and nothing more is emitted; anyone else gets a guest token first.
    if (PrefUtils.instance.savedToken().isNullOrEmpty()) {
        if (PrefUtils.instance.hasSession() || !PrefUtils.instance.isGuestEnabled()) {
            PrefUtils.instance.clearSession(context = BaseApplication.getTag())
            return
        }
        // guest login
        val token = AppUtils.instance.createJwtToken()
        val model = GuestTokenRequest(token, "dasd")
        val response = AuthRepository.instance.guestLogin(model)

        if (!response.isSuccessful) {
            throw ApiError.ofMessage(response.message())
        }
        val body = response.body()
        // A successful response without a non-empty access token is treated as a failure, using
        // the HTTP message.
        if (body?.data?.accessToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(response.message())
        }
        PrefUtils.instance.saveAccessToken(response.body()?.data?.accessToken.toString())
        // The token is saved before the remote fetch runs on the IO dispatcher. A null request key
        // or value is passed as an empty string.
        collector.emit(withContext(Dispatchers.IO) {
            ParticipantRemoteFetch(cacheKey, mode, gsonHolder, hasCache, requestKey.orEmpty(), requestValue.orEmpty()).invoke()
        })
        return
    }

    collector.emit(
        withContext(Dispatchers.IO) {
            // This path passes the request key and value unchanged, so either may be null.
            val response = AuthRepository.instance.loginWithToken(requestKey, requestValue)
            var message = response.message().toString()
            val data = response.body()
            if (response.isSuccessful && data != null) {
                // The whole body is stored with the same Gson instance, so the parse above can
                // read it back later.
                if (!cacheKey.isNullOrEmpty() && mode == 1) {
                    CacheUtils.instance.putDataToCache(
                        LocalCacheData(
                            cacheKey,
                            gsonHolder.gson.toJson(data)
                        )
                    )
                }
                // The result carries hasCache, which tells whether a parsed cached copy existed
                // before this fetch.
                Resource.successWithCacheFlag(data, message, hasCache)
            } else if (!response.isSuccessful && response.errorBody() != null) {
                val errorBody = response.errorBody()?.string()
                // For status 500 the server message is replaced by the localized general error
                // string, or by an empty string when resources are null.
                if (response.code() == 500) {
                    message = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
                }
                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.toString())
                bundle.putString("api_error_message", message)
                bundle.putString("api_error_code", response.code().toString())
                bundle.putString("api_error_body", errorBody)
                AnalyticsLogger.logEvent("api_error", bundle)
                throw ApiError(message, response.code(), errorBody)
            } else null
        }
    )
}
