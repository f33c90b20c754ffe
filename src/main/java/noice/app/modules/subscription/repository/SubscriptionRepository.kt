/*
 * Runs the subscription cancellation request as a cold Flow of Resource states. It checks
 * connectivity, emits Loading, and makes sure an access token exists: a signed-in non-guest user
 * without one is logged out, and anyone else gets a guest token first. It then calls unsubscribe
 * on the IO dispatcher and emits the result. Anything thrown upstream, including ApiError from the
 * token or HTTP steps, is turned into Resource.Error by the trailing catch. The cache branches
 * touch LocalCacheData only when the cache key is non-empty and the policy is 1.
 */
package noice.app.modules.subscription.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.apiinterfaces.SubscriptionApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import noice.app.rest.GsonHolder
import unnamed.NetworkUtils
import unnamed.Resource

/**
 * GsonHolder supplies the gson used to read and write cached JSON. Each processCancellation call
 * builds a new cold flow, so the request runs once per collection.
 */
class SubscriptionRepository(private val subscriptionInterface: SubscriptionApiInterface) : GsonHolder() {

    fun processCancellation(): Flow<Resource<BaseModel<UserSubscription>>?> = flow {
        // Network-bound resource without a cache key, using the default cache policy
        val cacheKey: String? = null
        val requestedCachePolicy: Int? = null
        // A null request falls back to policy 1, which gates both the cache read and the Loading
        // emission.
        val cachePolicy = requestedCachePolicy ?: 1
        var isCached = false
        var cachedResponse: BaseModel<UserSubscription>? = null

        // With cacheKey null, isNullOrEmpty is true, so this block and the cache write below are
        // skipped, leaving cachedResponse null and isCached false.
        if (!cacheKey.isNullOrEmpty() && cachePolicy == 1) {
            val cachedData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
            if (!cachedData?.data.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<BaseModel<UserSubscription>>() {}.type
                    cachedResponse = gson.fromJson(cachedData?.data, type)
                    isCached = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // When offline, the flow emits the cached value if there is one, else an error with the
        // offline message, and ends without touching tokens or the network.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            if (cachedResponse != null) {
                emit(Resource.Success(cachedResponse))
            } else {
                emit(Resource.Error(ApiError(message = Resource.offlineMessage()), Resource.offlineMessage()))
            }
            return@flow
        }

        if (cachePolicy == 1) {
            emit(Resource.Loading(cachedResponse))
        }

        if (PrefUtils.getAccessToken().isNullOrEmpty()) {
            // A user marked logged in but not a guest, with no token, is logged out, and the flow
            // completes with nothing emitted after Loading.
            if (!PrefUtils.isGuestUser() && PrefUtils.isLoggedIn()) {
                PrefUtils.logout(context = BaseApplication.getAppContext())
                return@flow
            }
            // Without an access token a guest token is fetched first
            val tokenResponse = AuthRepository.getGuestToken(GuestTokenRequest(AppUtils.createJwtToken(), "dasd"))
            // Both failure checks throw ApiError, which the downstream catch converts into
            // Resource.Error.
            if (!tokenResponse.isSuccessful) {
                throw ApiError.ofMessage(tokenResponse.message())
            }
            if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
                throw ApiError.ofMessage(tokenResponse.message())
            }
            PrefUtils.setAccessToken(tokenResponse.body()?.data?.accessToken.toString())
        }

        // The block's value is emitted as is, so the null from its last line reaches the collector
        // as an item, which the nullable element type allows.
        emit(withContext(Dispatchers.IO) {
            val response = subscriptionInterface.unsubscribe()
            var message = response.message().toString()
            val responseBody = response.body()
            if (response.isSuccessful && responseBody != null) {
                if (!cacheKey.isNullOrEmpty() && cachePolicy == 1) {
                    CacheUtils.putDataToCache(LocalCacheData(cacheKey.toString(), gson.toJson(responseBody)))
                }
                return@withContext Resource.Success(responseBody, message, isCached)
            }
            if (!response.isSuccessful && response.errorBody() != null) {
                val errorBody = response.errorBody()?.string()
                // An HTTP 500 replaces the server message with the localized general error string
                // before it is logged and thrown.
                if (response.code() == 500) {
                    message = BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: ""
                }
                AnalyticsLogger.logEvent("api_error", Bundle().apply {
                    putString("api_request", response.raw().request.toString())
                    putString("api_error_message", message)
                    putString("api_error_code", response.code().toString())
                    putString("api_error_body", errorBody)
                })
                // The ApiError carries the HTTP code and raw error body. The catch maps it to
                // Resource.Error with the statusCode parsed from its error service, or 0 when that
                // is absent.
                throw ApiError(message, response.code(), errorBody)
            }
            // Reached when a successful response has no body, or a failed response has no error
            // body.
            null
        })
    }.flowOn(Dispatchers.IO)
        .catch { cause ->
            when (cause) {
                is ApiError -> emit(Resource.Error(cause, cause.message, cause.errorService?.httpBodyParsed?.statusCode ?: 0))
                is Error -> emit(Resource.Error(Exception(cause), cause.message.toString()))
                else -> emit(Resource.Error(cause as Exception, cause.message.toString()))
            }
        }
}
