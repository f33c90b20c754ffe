/*
 * Reads a cached token payload when a cache key is given and the mode is 1, then either returns
 * early with that cache or a connection error when offline, or emits a loading state followed by a
 * fresh network result. AgoraTokenFlow.collect chooses the path and, when no access token is
 * stored, first obtains and saves a guest token. The top-level AgoraTokenFetcher makes the token
 * request. It writes a successful body back under the same cache key in mode 1, and turns error
 * responses into an analytics event plus a thrown ApiError. The cacheUsed flag set while reading
 * the cache is passed to the fetcher so the success Resource records whether cached data was
 * already shown.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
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

/**
 * Emits cached data first, then fetches the Agora token, requesting a guest token
 * beforehand when no access token is stored.
 */
class AgoraTokenFlow(
    private val mode: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val apiKey: String?,
) {

    /**
     * Emits at most two values into the collector. Failures from the guest-token or token requests
     * propagate as thrown ApiError rather than as an emitted error Resource.
     */
    suspend fun collect(collector: FlowCollector<Resource<*>?>) {
        var moshiCache: Any? = null
        var cacheUsed = false
        // A null mode is treated as 1, the only mode that reads the cache, emits a loading state
        // and writes the cache back.
        val calledMode = mode ?: 1

        if (!cacheKey.isNullOrEmpty() && calledMode == 1) {
            val cacheData = CacheUtils.database.localCacheDao().getCachedData(cacheKey)
            if (!cacheData?.data.isNullOrEmpty()) {
                // A parse failure is only printed: moshiCache stays null and cacheUsed stays
                // false, so the rest of the flow behaves as if nothing was cached.
                try {
                    moshiCache = gsonHolder.gson.fromJson(cacheData?.data, AgoraTokenTypeToken().type)
                    cacheUsed = true
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        // When offline, no request is attempted: the parsed cache is delivered through
        // Resource.fromCache, or a connection error if nothing parsed.
        if (!NetworkUtils.isNetworkAvailable(
                BaseApplication.tag
            )
        ) {
            if (moshiCache != null) {
                collector.emit(Resource.fromCache(moshiCache))
            } else {
                collector.emit(Resource.errorWithMessage<Any?>(Resource.connectionError))
            }
            return
        }

        // The loading Resource carries the cached value, which is null when nothing parsed, so a
        // collector can display it while the request runs.
        if (calledMode == 1) {
            collector.emit(Resource.loading(moshiCache))
        }

        val token = PrefUtils.accessToken

        if (token.isNullOrEmpty()) {
            // Without a stored access token, a guest token is requested only for a guest session
            // or when the session may not be reset; otherwise the session is cleared and nothing
            // further is emitted.
            if (PrefUtils.isGuestLoggedIn || !PrefUtils.canResetSession) {
                val request = GuestTokenRequest(AppUtils.createJwtToken(), "dasd")
                val guestTokenResponse = AuthRepository.fetchGuestToken(request)
                if (guestTokenResponse.isSuccessful) {
                    val token = guestTokenResponse.body()?.data
                    // A successful HTTP response whose body lacks an access token is still treated
                    // as a failure.
                    if (token?.accessToken.isNullOrEmpty()) {
                        throw ApiError.ofMessage(guestTokenResponse.message())
                    } else {
                        // The guest access token is persisted before the token request that
                        // follows.
                        PrefUtils.saveAccessToken(token?.accessToken.toString())
                        collector.emit(
                            withContext(Dispatchers.IO) {
                                AgoraTokenFetcher(
                                    cacheKey = cacheKey,
                                    mode = calledMode,
                                    gsonHolder = gsonHolder,
                                    cacheUsed = cacheUsed,
                                    apiKey = apiKey,
                                )
                            }
                        )
                    }
                } else {
                    throw ApiError.ofMessage(guestTokenResponse.message())
                }
            } else {
                PrefUtils.clearSession(context = BaseApplication.tag)
            }
        } else {
            collector.emit(
                withContext(Dispatchers.IO) {
                    AgoraTokenFetcher(
                        cacheKey = cacheKey,
                        mode = calledMode,
                        gsonHolder = gsonHolder,
                        cacheUsed = cacheUsed,
                        apiKey = apiKey,
                    )
                }
            )
        }
    }
}
/**
 * Returns a success Resource for a successful response with a body and throws ApiError for a
 * failed response that has an error body. It returns null otherwise, for example a success with an
 * empty body.
 */
suspend fun AgoraTokenFetcher(
    cacheKey: String?,
    mode: Int,
    gsonHolder: GsonHolder,
    cacheUsed: Boolean,
    apiKey: String?
): Resource<*>? {
    val tokenResponse =
        unnamed.AuthRepository.fetchAgoraToken(apiKey)
    var msg: String? = tokenResponse.message()
    val result = tokenResponse.body()
    return when {
        tokenResponse.isSuccessful && result != null -> {
            // Writing only in mode 1 with a key matches the read in collect, so a later offline
            // call can emit this payload.
            if (!cacheKey.isNullOrEmpty() && mode == 1) {
                CacheUtils.putDataToCache(
                    LocalCacheData(
                        cacheKey,
                        gsonHolder.gson.toJson(result)
                    )
                )
            }
            Resource.successWithCacheFlag(result, msg, cacheUsed)
        }

        !tokenResponse.isSuccessful && tokenResponse.errorBody() != null -> {
            // The error body is read once into errorJson and reused for both the analytics bundle
            // and the exception, since an OkHttp body can be consumed only once.
            var errorJson: String? = tokenResponse.errorBody()?.string()
            // For HTTP 500 the response message is replaced by the app's generic error string, or
            // an empty string when resources are unavailable; other codes keep the response
            // message.
            if (tokenResponse.code() == 500) {
                msg = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            }
            // The request URL, message, code and raw error body are logged before the exception is
            // thrown.
            val bundle = Bundle().apply {
                putString("api_request", tokenResponse.raw().request.url.toString())
                putString("api_error_message", msg)
                putString("api_error_code", tokenResponse.code().toString())
                putString("api_error_body", errorJson)
            }
            AnalyticsLogger.logEvent("api_error", bundle)
            throw ApiError(msg, tokenResponse.code(), errorJson)
        }
        else -> null
    }
}
