/*
 * Sends a gift for a live stream as a cold Flow of Resource states, optionally backed by a local
 * response cache. The flow first tries to parse a cached wallet response, then checks connectivity
 * and emits a loading state. It then makes sure an access token exists, logging the user out or
 * fetching a guest token when it does not, and calls the send-gift endpoint on the IO dispatcher
 * before emitting the result. Successful responses are written back to the cache under the same
 * key, while HTTP errors are logged as an analytics event and thrown to the collector as ApiError.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.model.gift.SenderWallet as SenderWalletBean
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
 * Nothing runs until the flow is collected. At most two values are emitted: an optional loading
 * state, then either the offline result or the network result, which may be null.
 */
internal suspend fun GiftRepository.sendGiftFlow(
    cacheMode: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    streamId: String,
    request: GiftRequest,
    source: String?
): Flow<Resource<BaseModel<SenderWalletBean>?>?> = flow {
    /** Cache mode 1 reads the cached response first and stores a successful one */
    val cacheType = cacheMode ?: 1
    // Set only after a cached body parses, and later passed as isFromCache on the network result,
    // so a fresh server response reports true whenever a cache hit came before it.
    var isDataLoadedFromCache = false
    var wallet: BaseModel<SenderWalletBean>? = null

    // For example, cacheMode 2 skips this read, the loading emission and the write-back below, and
    // wallet stays null.
    if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
        val localData = CacheUtils.database.localCacheDao().getCachedData(cacheKey)
        val responseData = localData?.data
        if (!responseData.isNullOrEmpty()) {
            try {
                // parse the cached response
                wallet = gsonHolder.gson.fromJson(
                    responseData,
                    object : TypeToken<BaseModel<SenderWalletBean>>() {}.type
                )
                isDataLoadedFromCache = true
            } catch (e: Exception) {
                // A corrupt cache entry is only logged; wallet stays null and the flow continues
                // as if nothing was cached.
                e.printStackTrace()
            }
        }
    }

    // Offline, the flow ends here with the cached wallet as success, or with a connection error
    // when nothing was cached, so no request is attempted.
    if (!NetworkUtils.isConnected(BaseApplication.appContext)) {
        when {
            wallet != null -> emit(
                Resource.success(wallet)
            )
            else -> emit(
                Resource.errorWithMessage(Resource.getConnectionError())
            )
        }
        return@flow
    }

    // cache mode 1: show the cached data while loading
    if (cacheType == 1) {
        // The loading state carries the cached wallet, or null, so a collector can show it before
        // the request finishes.
        emit(
            Resource.loading(wallet)
        )
    }

    var token = PrefUtils.getAccessToken()
    if (token.isNullOrEmpty()) {
        // no access token: log out, or fetch a guest token
        val isLogInRequired =
            !PrefUtils.isGuestUser()
                    && PrefUtils.isLoggedIn()
        // A signed-in non-guest user with no token is logged out, and the flow completes without a
        // result value; guests and signed-out users get a guest token instead.
        if (isLogInRequired) {
            PrefUtils.logout(context = BaseApplication.appContext)
            return@flow
        } else {
            // The JWT built here is exchanged for a guest access token, which is saved before the
            // gift request is sent.
            val jwtToken = AppUtils.createJwtToken()
            val response = AuthRepository.getGuestToken(GuestTokenRequest(jwtToken, "dasd"))
            if (response.isSuccessful) {
                val authModel = response.body()?.data
                token = authModel?.accessToken
                if (!token.isNullOrEmpty()) {
                    PrefUtils.saveAccessToken(token.toString())
                    // The request runs on the IO dispatcher, but emit is called only after
                    // withContext returns, because a flow must emit from its collector's context.
                    val dataModel = withContext(Dispatchers.IO) {
                        val response =
                            AuthRepository.sendGift(
                                streamId,
                                request,
                                source
                            )
                        var message = response.message().toString()
                        // Only a successful response with a body is cached, stored as JSON under
                        // cacheKey and only in cache mode 1.
                        if (response.isSuccessful && response.body() != null) {
                            if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
                                val data = gsonHolder.gson.toJson(response.body())
                                val cacheData = LocalCacheData(cacheKey, data)
                                CacheUtils.putDataToCache(cacheData)
                            }
                            // Response from the server.
                            Resource.successWithCacheFlag(
                                data = response.body(),
                                message = message,
                                isFromCache = isDataLoadedFromCache
                            )
                        } else if (!response.isSuccessful && response.errorBody() != null) {
                            // The error body is read into a local once, since an OkHttp response
                            // body can be consumed only once, and is reused for the analytics
                            // bundle and the exception.
                            val errorBody = response.errorBody()?.string()
                            // A 500 status replaces the server's HTTP message with the app's
                            // general error string.
                            if (response.code() == 500) {
                                message =
                                    BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
                            }
                            val bundle = Bundle()
                            bundle.putString(
                                "api_request",
                                response.raw().request.toString()
                            )
                            bundle.putString(
                                "api_error_message",
                                message,
                            )
                            bundle.putString(
                                "api_error_code",
                                response.code().toString()
                            )
                            bundle.putString("api_error_body", errorBody)
                            AnalyticsLogger.logEvent(
                                "api_error",
                                bundle
                            )
                            // Throwing ends the flow with ApiError delivered to the collector
                            // rather than an emitted error Resource.
                            throw ApiError(message, response.code(), errorBody)
                        } else {
                            // Reached when a successful response has no body or a failed one has
                            // no error body; the flow then emits null.
                            null
                        }
                    }
                    emit(dataModel)
                    return@flow
                } else {
                    // A guest token response without an access token is treated as an error
                    // carrying the HTTP status message.
                    throw ApiError.withMessage(response.message())
                }
            } else {
                // A failed guest token call is likewise thrown, so the gift request is never sent.
                throw ApiError.withMessage(response.message())
            }
        }
    } else {

        // Same request, caching and error handling as the guest-token branch, but using the
        // already stored access token.
        val dataModel = withContext(Dispatchers.IO) {
            val response =
                AuthRepository.sendGift(streamId, request, source)
            var message = response.message().toString()
            if (response.isSuccessful && response.body() != null) {
                if (!cacheKey.isNullOrEmpty() && cacheType == 1) {
                    val data = gsonHolder.gson.toJson(response.body())
                    val cacheData = LocalCacheData(cacheKey, data)
                    CacheUtils.putDataToCache(cacheData)
                }
                // Response from the server.
                Resource.successWithCacheFlag(
                    data = response.body(),
                    message = message,
                    isFromCache = isDataLoadedFromCache
                )
            } else if (!response.isSuccessful && response.errorBody() != null) {
                val errorBody = response.errorBody()?.string()
                if (response.code() == 500) {
                    message =
                        BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
                }
                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.toString())
                bundle.putString(
                    "api_error_message",
                    message,
                )
                bundle.putString("api_error_code", response.code().toString())
                bundle.putString("api_error_body", errorBody)
                AnalyticsLogger.logEvent(
                    "api_error",
                    bundle
                )
                throw ApiError(message, response.code(), errorBody)
            } else {
                null
            }
        }
        emit(dataModel)
    }
}
