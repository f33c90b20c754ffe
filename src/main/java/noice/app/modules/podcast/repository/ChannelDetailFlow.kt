/*
 * Builds a cold flow that yields channel details, showing a locally cached copy first and then a
 * fresh network result. The steps run in a fixed order. First it reads and decodes any cached
 * entry. If the device is offline, it emits that entry or a connection error and stops. Otherwise
 * it emits a loading state that carries the cached data, makes sure an access token exists
 * (logging in as a guest if needed), and then emits the result of fetchNetworkResource. Request
 * failures are thrown as ApiError to the collector rather than emitted.
 */
package noice.app.modules.podcast.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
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

fun channelDetailFlow(
    cacheFlag: Int?,
    cacheKey: String?,
    gson: GsonHolder,
    endpoint: String,
    params: HashMap<String, String>,
) = flow {
    // A null cacheFlag counts as 1, so caching is on; any other value, such as 0, turns off both
    // reading and writing the cache.
    val useCaching = if (cacheFlag == null) 1 else cacheFlag
    // Show cachedData first(if any are found & caching is enabled), then fresh data when it arrives.
    var cachedData: BaseModel<Channel>? = null
    // Set only after a cached payload decodes, then passed to successWithCacheFlag so the fresh
    // result records that cached data was already shown.
    var shouldFireSuccessEvent = false
    if (!cacheKey.isNullOrEmpty() && useCaching == 1) {
        val resultString =
            CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
                ?.data
        if (!resultString.isNullOrEmpty()) {
            try {
                cachedData = gson.gson.fromJson(
                    resultString, ChannelDetailTypeToken().type
                )
                shouldFireSuccessEvent = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // If no network, emit cache (if present) or connection error and exit.
    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
        if (cachedData != null) {
            emit(Resource.successFromCache(cachedData))
        } else {
            emit(Resource.errorWithMessage(Resource.getConnectionError()))
        }
        // Ends the flow, so when offline no loading state, token step or request follows.
        return@flow
    }

    // If caching enabled, show loading with cachedData for immediate UI.
    if (useCaching == 1) {
        // With caching off no loading state is emitted, and the network result is the first
        // emission.
        emit(Resource.loading(cachedData))
    }

    // Network call, run on the IO dispatcher.
    suspend fun fetchNetworkResource(): Resource<*>? = withContext(Dispatchers.IO) {
        // The local function captures endpoint, params, cacheKey, useCaching and
        // shouldFireSuccessEvent, and it runs only at the final emit, after the token step.
        val responseType = AuthRepository.getChannelDetail(endpoint,params)
        val responseMessage = responseType.message()
        if (responseType.isSuccessful && responseType.body() != null) {
            // Save to cache if enabled
            if (!cacheKey.isNullOrEmpty() && useCaching == 1) {
                CacheUtils.putDataToCache(LocalCacheData(cacheKey, gson.gson.toJson(responseType.body())))
            }
            return@withContext Resource.successWithCacheFlag(
                responseType.body(),
                responseMessage,
                shouldFireSuccessEvent
            )
        } else {
            if (!responseType.isSuccessful && responseType.errorBody() != null) {
                val errorMessage = responseType.errorBody()?.string()
                var errorMessageToBeFired = responseMessage
                // For code 500 the status message is replaced by the general_error string in both
                // the analytics event and the thrown error; other codes keep responseMessage.
                if(responseType.code() == 500) {
                    errorMessageToBeFired =
                        BaseApplication.getInstance().getResources()?.getString(R.string.general_error) ?: ""
                }
                Bundle().apply {
                    putString("api_request", responseType.raw().request.toString())
                    putString("api_error_message", errorMessageToBeFired)
                    putString("api_error_code", responseType.code().toString())//error code
                    putString("api_error_body", errorMessage)
                }.also { AnalyticsLogger.logEvent("api_error", it) }

                // Thrown inside withContext, so it leaves the flow as an exception for the
                // collector.
                throw ApiError(errorMessageToBeFired, responseType.code(), errorMessage)
            }
        }
        // Reached on success with a null body, or on failure without an error body; the flow then
        // emits null.
        return@withContext null
    }

    // Ensure an access token exists, performing guest login if needed.
    val token = PrefUtils.getAccessToken()

    // The guest login path runs only when no token is stored; an existing token goes straight to
    // the request.
    if (token.isNullOrEmpty()) {
        // If login wasn't skipped but onboarding is done, clear user data and stop further network calls.
        if (!PrefUtils.isLoginSkipped && PrefUtils.isOnboardingDone) {
            PrefUtils.clearUserData(context = BaseApplication.getInstance())
            // The flow completes with at most the loading emission and makes no channel request.
            return@flow
        }

        val guestTokenRequest = GuestTokenRequest(
            AppUtils.createJwtToken(),
            "dasd",
        )
        val guestToken = AuthRepository.guestLogin(guestTokenRequest)

        // If the guest token cannot be obtained, the flow aborts with the HTTP status message and
        // the channel request is never made.
        if (!guestToken.isSuccessful) {
            throw ApiError.ofMessage(guestToken.message())
        }
        val accessToken = guestToken.body()?.data?.accessToken

        if (accessToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(guestToken.message())
        } else {
            PrefUtils.setAccessToken(accessToken)
            // proceed to fetch network resource after storing token
        }
    }

    // Emit network response (success/error).
    emit(fetchNetworkResource())
}
