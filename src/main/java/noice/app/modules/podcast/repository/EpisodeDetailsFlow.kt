/*
 * Builds a cold flow that loads episode details, first reading a Room cache entry and then going
 * to the network. The cache is read only when cacheKey is non-empty and the mode is 1, and it is
 * parsed with EpisodeDetailsTypeToken. When offline, the flow emits the cached copy or a
 * connection error and stops. When online, it emits a loading state, makes sure an access token
 * exists, then emits the network result. A failed response is thrown as an ApiError to the
 * collector.
 */
package noice.app.modules.podcast.repository

import android.os.Bundle
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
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

fun episodeDetailsFlow(
    mode: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    endpoint: String,
    params: HashMap<String, String>
): Flow<Resource<Any?>?>{
    return flow {

        // A null mode falls back to 1, so passing null turns on both the cache read and the cache
        // write.
        val isAlt = mode ?: 1

        // Set to true only after cached JSON parses. It is then passed into successWithCacheFlag,
        // so the network result records whether a cached copy existed.
        var fromCache = false
        val cachedData: Any? = if (!cacheKey.isNullOrEmpty() && isAlt == 1) {
            val roomData =
                CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
            val rawData = roomData?.data
            if (!rawData.isNullOrEmpty()) {
                // A parse failure is printed and swallowed. The corrupt entry then acts as a cache
                // miss: cachedData is null and fromCache stays false.
                try {
                    val type = EpisodeDetailsTypeToken.type
                    val parsed = gsonHolder.getGson().fromJson<Any>(roomData?.data, type)
                    fromCache = true
                    parsed
                } catch (e: Exception) {
                    e.printStackTrace(); null
                }
            } else null
        } else null

        // The cache is read before this check so it can still be served offline. With mode 2 the
        // cache is never read, so being offline always gives the connection error.
        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getTag())) {
            if (cachedData != null) {
                emit(Resource.success(cachedData))
            }   else {
                emit(Resource.error<Any>(Resource.getConnectionError()))

            }
            // Ends the flow here, so no loading state is emitted while offline.
            return@flow
        }

        // The loading state carries the cached data, which may be null. Other modes skip loading
        // and go straight to the result.
        if (isAlt == 1) {
            emit(Resource.loading(cachedData))
        }
        val token = PrefUtils.instance.getAccessToken()
        if (token.isNullOrEmpty()) {

            // Without an access token, fetch a guest token or clear the session
            if (PrefUtils.instance.isGuest() || !PrefUtils.instance.isLoggedIn()) {
                // A guest token is requested with a freshly created JWT. A failed call, or a reply
                // without a non-empty accessToken, throws ApiError with the HTTP message.
                val request = GuestTokenRequest(
                    AppUtils.instance.createJwtToken(),
                    "dasd"
                )
                val tokenResponse = AuthRepository.instance.requestGuestToken(request)
                if (tokenResponse.isSuccessful) {
                    val tokenModel = tokenResponse.body()
                    val result = tokenModel?.data as LoginResponse?
                    val newToken = result?.accessToken
                    if (newToken.isNullOrEmpty()) {
                        val msg = tokenResponse.message()
                        throw ApiError.ofMessage(msg)
                    }
                    // The new token is stored in PrefUtils before episodeDetailsFetch below runs.
                    PrefUtils.instance.setAccessToken(newToken)
                } else {
                    val msg = tokenResponse.message()
                    throw ApiError.ofMessage(msg)
                }

            } else {
                //clear all
                PrefUtils.instance.clearSession(context = BaseApplication.getTag())
                // A logged-in non-guest user with no token has their session cleared, and the flow
                // completes with no result. In mode 1 the last value the collector saw is the
                // loading state.
                return@flow
            }

            // Only the fetch runs on Dispatchers.IO. The emit itself stays in the flow's own
            // context, which the flow builder requires.
            emit(withContext(Dispatchers.IO) {
                episodeDetailsFetch(
                    cacheKey,
                    isAlt,
                    gsonHolder,
                    fromCache,
                    endpoint,
                    params
                )
            })

        }else{
            emit(withContext(Dispatchers.IO) {
                val response = AuthRepository.instance.fetchEpisodeDetails(endpoint, params)
                // Starts as the HTTP status message. It is replaced below only for code 500.
                var message: String = response.message().toString()
                val data = response.body()

                // There are four outcomes. A body on success is cached and returned as success.
                // Success with no body emits null. An error with an error body is logged and
                // thrown. Any other case emits null.
                return@withContext if (response.isSuccessful && data != null) {

                    // The same conditions guard the read above. The body is written back as Gson
                    // JSON so that a later run can parse it with the type token.
                    if (!cacheKey.isNullOrEmpty() && isAlt == 1) {
                        CacheUtils.instance.putDataToCache(
                            LocalCacheData(
                                cacheKey,
                                gsonHolder.getGson().toJson(data)
                            )
                        )
                    }

                    Resource.successWithCacheFlag(data, message, fromCache)
                } else if (response.isSuccessful && data == null) {
                    null
                } else if (!response.isSuccessful && response.errorBody() != null) {

                    // The error body is read once here and reused for both the analytics event and
                    // the exception.
                    val errorMsg = response.errorBody()?.string()
                    if (response.code() == 500) {
                        // For code 500 the server text is replaced with the general_error string,
                        // or with an empty string if resources are null.
                        message =
                            BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
                    }

                    val bundle = Bundle()
                    bundle.putString("api_request", response.raw().request.url.toString())
                    bundle.putString("api_error_message", message)
                    bundle.putString("api_error_code", response.code().toString())
                    bundle.putString("api_error_body", errorMsg)
                    AnalyticsLogger.logEvent("api_error", bundle)

                    // Throwing ends the flow with an exception, so collectors must catch ApiError.
                    throw ApiError(message, response.code(), errorMsg)

                } else {
                    // Reached when the call failed and had no error body. The collector then
                    // receives null.
                    null
                }
            })
        }

    }
}
