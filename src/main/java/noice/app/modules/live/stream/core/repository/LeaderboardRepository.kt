/*
 * Turns a gift leaderboard request for one id into LiveData that emits Resource states. The flow
 * first reads a locally cached copy when caching applies. When offline, it emits that copy or a
 * connection error. Otherwise it emits a loading state and makes sure an access token exists,
 * asking for a guest token if needed, before running the nested fetch on the IO dispatcher. Failed
 * responses are logged to analytics and thrown as ApiError, and the catch stage turns thrown
 * errors into error Resources.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.leaderboard.Leaderboard
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.BaseRepository
import unnamed.LiveRoomAnalytics
import unnamed.NetworkUtils

/**
 * The injected analytics is used only for click tracking; the fetch path logs API errors through
 * AnalyticsLogger instead.
 */
class LeaderboardRepository(private val analytics: LiveRoomAnalytics) : BaseRepository() {

    /**
     * Each call builds a new cold flow, so each returned LiveData runs its own fetch once it gets
     * an active observer.
     */
    fun getGiftLeaderBoard(id: String): LiveData<Resource<BaseModel<Leaderboard>?>?> {

        val limit: Int? = null
        val cache_headers: String? = null
        // With limit null, finalLimit becomes 1, which is the only value that lets the flow read
        // or write the cache and emit the loading state.
        val finalLimit = limit ?: 1

        /** Fetches the leaderboard, caching a successful response when a cache key is set **/
        suspend fun refetchData(isCacheData: Boolean): Resource<BaseModel<Leaderboard>?>? {
            // A 2xx reply with a body becomes a success, carrying isCacheData to show whether a
            // cached copy was found first.
            val response = AuthRepository.fetchLeaderboard(id)
            var message = response.message().toString()

            val body = response.body()

            if (response.isSuccessful && body != null) {
                if (!cache_headers.isNullOrEmpty() && finalLimit == 1) CacheUtils.putDataToCache(LocalCacheData(cache_headers, gson.toJson(body)))

                return Resource.successWithCacheFlag(body, message, isCacheData)
            } else if (!response.isSuccessful && response.errorBody() != null) {
                // The error body is read into a string once and reused for both the analytics
                // bundle and the ApiError, since a response body stream can be consumed only once.
                val errorBody = response.errorBody()?.string()
                // For HTTP 500 the server message is replaced by the localized general error text,
                // or by an empty string when resources is null.
                if (response.code() == 500) {
                    message = BaseApplication.getContext().resources?.getString(R.string.general_error)
                            ?: ""
                }

                val bundle = Bundle().apply {
                    putString("api_request", response.raw().request.toString())
                    putString("api_error_message", message)
                    putString("api_error_code", "${response.code()}")
                    putString("api_error_body", errorBody)
                }

                // The api_error event records the request line, message, status code and raw error
                // body before the error is thrown.
                AnalyticsLogger.logEvent("api_error", bundle)
                throw ApiError(message, response.code(), errorBody)
            }
            // Reached by a success with a null body or by a failure without an error body; neither
            // is logged or thrown.
            return null
        }


        return flow<Resource<BaseModel<Leaderboard>?>?> {
            /** Check if the data is available locally **/
            var localCachedData: BaseModel<Leaderboard>? = null
            var hasCachedData = false
            // If the cached JSON can't be parsed, the stack trace is printed and the cache is
            // ignored, so hasCachedData stays false.
            if (!cache_headers.isNullOrEmpty() && finalLimit == 1) {
                val cachedData = CacheUtils.getDatabase().localCacheDao().getCachedData(cache_headers)
                if (!cachedData?.data.isNullOrEmpty()) {
                    try {
                        // The TypeToken keeps the generic BaseModel<Leaderboard> type, so gson
                        // builds a nested Leaderboard rather than a raw map.
                        val type = object : TypeToken<BaseModel<Leaderboard>>() {}.type
                        localCachedData = gson.fromJson(cachedData?.data, type)
                        hasCachedData = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext())) {
                /** Without network, show the locally cached data or else a connection error **/
                if (localCachedData != null) {
                    emit(Resource.success(localCachedData))
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return@flow
            }

            // The loading state carries the cached copy, or null when there is none, so observers
            // can show earlier data while the request runs.
            if (finalLimit == 1) {
                emit(Resource.loading(localCachedData))
            }

            val accessToken = PrefUtils.getAccessToken()

            if (accessToken.isNullOrEmpty()) {
                /** After the first launch without a guest token, reset the session instead of requesting a token **/

                if (!PrefUtils.hasGuestToken() && !PrefUtils.isFirstLaunch()) {
                    // Returning here ends the flow without a result, so the last value observers
                    // saw is the loading state.
                    PrefUtils.resetSession(context = BaseApplication.getContext())
                    return@flow
                }

                /** If we do not have a valid access token then we have to dynamically request for guest token **/

                val deviceId = AppUtils.createJwtToken()
                val refreshGuestRequest = GuestTokenRequest(deviceId, "dasd")
                val guestTokenResponseData = AuthRepository.guestLogin(refreshGuestRequest)
                if (guestTokenResponseData.isSuccessful) {
                    val tempAccessToken = guestTokenResponseData.body()?.data?.accessToken
                    // A successful guest login with no access token is treated like a failed
                    // login, and both raise an ApiError built from the response message.
                    if (tempAccessToken.isNullOrEmpty()) throw ApiError.ofMessage(guestTokenResponseData.message().toString())
                    PrefUtils.setAccessToken(tempAccessToken.toString())
                    // The guest token is saved before the fetch, and return@flow ends the flow
                    // after this single result.
                    return@flow emit(withContext(Dispatchers.IO) { refetchData(hasCachedData) })
                }

                throw ApiError.ofMessage(guestTokenResponseData.message().toString())
            } else return@flow emit(withContext(Dispatchers.IO) { refetchData(hasCachedData) })
        }.flowOn(Dispatchers.IO).catch {
            // An ApiError keeps its own message and passes the parsed status code, or 0 when none
            // was parsed; a java.lang.Error is wrapped in a new Exception carrying its message.
            when (it) {
                is ApiError -> {
                    val errorCode = it.errorService?.httpBodyParsed?.statusCode ?: 0
                    emit(Resource.errorWithMessage(it.message, it, errorCode))
                }
                is java.lang.Error -> emit(Resource.errorWithMessage(it.message.toString(), Exception(it.message.toString())))
                else -> emit(Resource.errorWithMessage(it.message.toString(), it as Exception))
            }
        }.asLiveData(Dispatchers.IO)
    }

    /**
     * Reports a leaderboard click with the room and role taken from the stream state.
     */
    fun trackStreamState(state: StreamState){
        analytics.trackLeaderboardClick(
            state.room,
            state.role
        )
    }
}
