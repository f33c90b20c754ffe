/*
 * Fetches the campaign list for a receiver as a flow of Resource states, combining an optional
 * local cache, a guest-token fallback and a network call. Online, it may emit a loading state
 * carrying any cached value, makes sure a token exists, then calls the campaigns endpoint on the
 * IO dispatcher and emits the result. Offline, it emits cached data or a connection error.
 * Exceptions thrown inside the flow, including ApiError from token or HTTP failures, are turned
 * into error Resources by the trailing catch.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.campaign.Campaign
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

class CampaignRepository(private val analytics: LiveRoomAnalytics) : BaseRepository() {
    /**
     * Cold flow: nothing runs until collected, and each collection repeats the cache read, token
     * check and request.
     */
    fun getCampaigns(receiverId: String) = flow {
        val cacheExpireTime: Int? = null
        val sKey: String? = null

        // A null expiry gives a duration of 1, and only a duration of exactly 1 enables cache
        // reads, cache writes and the loading emission.
        val cacheDurationInSec: Int
        if (cacheExpireTime == null) {
            cacheDurationInSec = 1
        } else {
            cacheDurationInSec = cacheExpireTime
        }

        var cacheResponse: BaseModel<List<Campaign>>? = null

        var isCacheAvailable = false

        // The cache is read only when a key is present; otherwise cacheResponse stays null and
        // isCacheAvailable false.
        if (!sKey.isNullOrEmpty() && cacheDurationInSec == 1) {
            val data = CacheUtils.database.localCacheDao().getCachedData(sKey)

            if (!data?.data.isNullOrEmpty()) {
                try {
                    val dataType =
                        object : TypeToken<BaseModel<List<Campaign>>>() {}.type

                    cacheResponse =
                        gson.fromJson<BaseModel<List<Campaign>>>(
                            data?.data, dataType
                        )
                    isCacheAvailable = true

                } catch (e: Exception) {
                    // A cache entry that fails to parse is treated as absent, so the request still
                    // proceeds.
                    e.printStackTrace()
                    cacheResponse = null
                }
            }
        }

        if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {

            // The loading state carries the cached body, or null, so a collector can show stale
            // data while the request runs.
            if (cacheDurationInSec == 1) {
                val loadingResource = Resource.loading(cacheResponse)
                emit(loadingResource)
            }

            // Without a stored token, a guest token is fetched and saved before the campaigns
            // call.
            if (PrefUtils.getToken().isNullOrEmpty()) {
                // A logged-in, non-guest user without a token is logged out instead of fetching
                if (!PrefUtils.isGuest() && PrefUtils.isLoggedIn()) {
                    PrefUtils.logout(context = BaseApplication.appContext)
                    // Ends the flow with no further emission.
                    return@flow
                }

                val deviceId = PrefUtils.getDeviceId()
                val tokenResponse = AuthRepository.getGuestToken(GuestTokenRequest(deviceId, "dasd"))
                // Both an unsuccessful response and an empty access token raise ApiError, which
                // the catch below converts to an error Resource.
                if (!tokenResponse.isSuccessful) {
                    throw ApiError.fromMessage(tokenResponse.message())
                }
                if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
                    throw ApiError.fromMessage(tokenResponse.message())
                }
                PrefUtils.setToken(tokenResponse.body()?.data?.accessToken.toString())
            }

            val networkResource = withContext(Dispatchers.IO) {
                val response = AuthRepository.getCampaigns(receiverId)
                var message = response.message().toString()
                val responseBody = response.body()
                if (response.isSuccessful && responseBody != null) {
                    // A successful body is written back under the same key, so later offline
                    // collections can use it.
                    if (!sKey.isNullOrEmpty() && cacheDurationInSec == 1) {
                        CacheUtils.saveCache(LocalCacheData(sKey.toString(), gson.toJson(responseBody)))
                    }
                    // The flag tells the collector whether a cached copy was found before this
                    // fetch.
                    return@withContext Resource.successWithMessage(responseBody, message, isCacheAvailable)
                }
                if (!response.isSuccessful && response.errorBody() != null) {
                    val errorBody = response.errorBody()?.string()
                    // A 500 response shows the app's generic error text instead of the server
                    // message.
                    if (response.code() == 500) {
                        message = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
                    }
                    val bundle = Bundle()
                    bundle.putString("api_request", response.raw().request.toString())
                    bundle.putString("api_error_message", message)
                    bundle.putString("api_error_code", response.code().toString())
                    bundle.putString("api_error_body", errorBody)
                    // The request, message, code and raw error body are logged before the error is
                    // thrown.
                    AnalyticsLogger.logEvent("api_error", bundle)
                    throw ApiError(message, response.code(), errorBody)
                }
                // A success with a null body, or a failure without an error body, yields null,
                // which is still emitted.
                null
            }
            emit(networkResource)
        } else if (cacheResponse != null) {
            emit(Resource.success(cacheResponse))
        } else {
            emit(Resource.error(Resource.connectionError))
        }


    }.flowOn(Dispatchers.IO).catch { e ->
        if (e is ApiError) {
            // A missing parsed status code becomes 0.
            val statusCode = e.errorService?.httpBodyParsed?.statusCode ?: 0
            val errorStatus =
                Resource.errorWithMessage<BaseModel<List<Campaign>>>(e.message, e, statusCode)
            emit(errorStatus)

        } else if (e is Error) {
            val errorStatus = Resource.error<BaseModel<List<Campaign>>>(
                e.message.toString(), Exception(e.message.toString())
            )
            emit(errorStatus)
        } else {
            // Any other throwable is cast to Exception for the error Resource.
            val errorStatus = Resource.error<BaseModel<List<Campaign>>>(
                e.message.toString(), e as Exception
            )
            emit(errorStatus)
        }
    }
}
