/*
 * Fetches the server API configuration and emits it into a flow, combining an optional local cache
 * with a network call. emitServerPublicKey first reads and parses cached JSON stored under
 * requestId. If the device is online, it emits a loading state carrying that cached value and
 * makes sure an access token exists. It then runs ServerPublicKeyFetcher on the IO dispatcher and
 * emits its result. The fetcher calls getApiConfig, writes a successful body back to the cache
 * under the same key, and logs and throws ApiError on an error response. When offline, the flow
 * emits the cached value, or a connection error if there is none.
 */
package noice.app.modules.coins.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.model.ServerApiConfig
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
 * Captures the full generic type so Gson can deserialize BaseModel<ServerApiConfig> despite type
 * erasure.
 */
class ServerPublicKeyTypeToken : TypeToken<BaseModel<ServerApiConfig>>()

internal class ServerPublicKeyFetcher(
    private val cacheKey: String?,
    private val fetchMode: Int,
    private val gsonHolder: GsonHolder,
    private val isCacheValid: Boolean,
    private val coinRepository: CoinsRepository
) : suspend () -> Resource<Any>? {

    override suspend fun invoke(): Resource<Any>? {
        val response =
            coinRepository.api.getApiConfig()
        var errorMessage = response.message().toString()
        val data = response.body()
        if (response.isSuccessful && data != null) {
            // Results are cached only when a key is present and fetchMode is 1, so other modes
            // never overwrite the stored entry.
            if (!cacheKey.isNullOrEmpty() && fetchMode == 1) {
                val data2 = gsonHolder.gson.toJson(data)
                CacheUtils.instance.putDataToCache(
                    LocalCacheData(cacheKey.toString(), data2)
                )
            }
            return Resource.successWithCacheFlag(data, errorMessage, isCacheValid)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val errorBody = response.errorBody()?.string()
            // For HTTP 500 the server message is replaced by the localized general error string,
            // or by an empty string if resources are unavailable.
            if (response.code() == 500) {
                errorMessage =
                    BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", errorMessage)
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorBody)
            }
            AnalyticsLogger.logEvent("api_error", bundle)

            // The error is thrown after logging, so the failure propagates to whoever collects the
            // flow.
            throw ApiError(
                errorMessage,
                response.code(), errorBody
            )
        }
        return null
    }
}

internal suspend fun FlowCollector<Resource<*>?>.emitServerPublicKey(
    requestId: String?,
    fetchType: Int?,
    gsonHolder: GsonHolder,
    coinsRepository: CoinsRepository
) {
    var isCacheAvailable = false
    var cachedData: BaseModel<ServerApiConfig>? = null
    // A null fetchType is treated as 1, which turns on both the cache read here and the cache
    // write in the fetcher.
    val actualFetchType = fetchType ?: 1

    if (!requestId.isNullOrEmpty() && actualFetchType == 1) {
        val localCacheData = CacheUtils.instance.database.localCacheDao().getCachedData(requestId)
        // A missing or empty entry skips parsing. A parse failure clears cachedData and leaves
        // isCacheAvailable false.
        if (!localCacheData?.data.isNullOrEmpty()) {
            try {
                cachedData = gsonHolder.gson.fromJson(
                    localCacheData?.data,
                    ServerPublicKeyTypeToken().type
                )
                isCacheAvailable = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedData = null
            }
        }
    }

    if (NetworkUtils.isConnected(BaseApplication.getTag())) {
        if (actualFetchType == 1) {
            // Only mode 1 emits a loading state, and its payload is null when nothing was cached.
            emit(Resource.loading(cachedData))
        }

        if (PrefUtils.instance.accessToken.isNullOrEmpty()) {
            if (!PrefUtils.instance.isLoggedIn() && PrefUtils.instance.isGuestEnabled) {
                // In this branch only the session is cleared, so no fetch runs and nothing beyond
                // the loading state is emitted.
                PrefUtils.instance.clearSession(context = BaseApplication.getTag())
            } else {
                // No access token yet: obtain a guest token before fetching
                val jwtToken: String = AppUtils.instance.createJwtToken()

                val guestTokenRequest =
                    GuestTokenRequest(jwtToken, "dasd")
                val response = AuthRepository.instance.getGuestToken(guestTokenRequest)

                if (response.isSuccessful) {
                    val loginResponse = response.body()?.data
                    val token = loginResponse?.accessToken
                    if (!token.isNullOrEmpty()) {
                        // The new token is stored before the fetch so later authenticated calls
                        // can read it from PrefUtils.
                        PrefUtils.instance.accessToken =
                            response.body()?.data?.accessToken.toString()
                        val serverPublicKeyResource =
                            withContext(Dispatchers.IO) {
                                ServerPublicKeyFetcher(
                                    requestId,
                                    actualFetchType,
                                    gsonHolder,
                                    isCacheAvailable,
                                    coinsRepository
                                ).invoke()
                            }
                        emit(serverPublicKeyResource)
                    } else {
                        throw ApiError.ofMessage(response.message())
                    }
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            }
        } else {
            val serverPublicKeyResource = withContext(Dispatchers.IO) {
                ServerPublicKeyFetcher(
                    requestId,
                    actualFetchType,
                    gsonHolder,
                    isCacheAvailable,
                    coinsRepository
                ).invoke()
            }
            emit(serverPublicKeyResource)
        }

    } else if (cachedData != null) {
        // Offline: fall back to the cached value
        emit(Resource.success(cachedData))
    } else {
        // Offline with no usable cache, the collector receives only a connection error.
        emit(Resource.errorWithMessage<Any>(Resource.getConnectionError()))
    }
}
