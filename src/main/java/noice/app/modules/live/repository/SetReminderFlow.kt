/*
 * Fetches reminder data for reminder_abstract and emits its states to the collector, using an
 * optional local cache. When caching is allowed, the cached JSON is parsed first. Offline, that
 * parsed value is emitted as success, or a connection error is emitted, and the function returns.
 * Online, a loading Resource holding the cached value is emitted under policy 1. The request then
 * runs on Dispatchers.IO, first getting a guest token if no access token is stored. A successful
 * body is written back to the cache and emitted; an error response is logged to analytics and
 * thrown as ApiError.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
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

internal suspend fun FlowCollector<Resource<Any?>?>.setReminderFlow(
    cachePolicy: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    reminder_abstract: String?
) {
    // A null policy counts as 1, the only value under which the cache is read, written or a
    // loading state is emitted.
    val effectiveCachePolicy = cachePolicy ?: 1
    val isCacheAllowed = !cacheKey.isNullOrEmpty() && effectiveCachePolicy == 1
    // Set once the cached JSON has been parsed without error
    var isCacheAvailable = false

    val cachedDataResult = if (isCacheAllowed) {
        val localCache = CacheUtils.instance.database.localCacheDao()
        // No row, or a null or empty data string, leaves the cached result null.
        val cachedData = localCache.getCachedData(cacheKey!!)?.data
        if (!cachedData.isNullOrEmpty()) {
            try {
                // Cached text that fails to parse is logged and treated as absent, leaving
                // isCacheAvailable false.
                gsonHolder.gson.fromJson<Any>(cachedData, SetReminderTypeToken().type)
                    .also { isCacheAvailable = true }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    } else null

    // Offline: serve the cached data if there is any
    if (!NetworkUtils.instance.isConnected(BaseApplication.getTag())) {

        // With any policy other than 1, cachedDataResult is null, so being offline always ends in
        // the connection error.
        if (cachedDataResult != null) {
            emit(Resource.success(cachedDataResult))
            return
        } else {
            emit(
                Resource.errorWithMessage(
                    Resource.connectionError
                )
            )
            return
        }
    }

    if (effectiveCachePolicy == 1) {
        // The loading state carries the cached value, which may be null, while the request is in
        // flight.
        emit(Resource.loading(cachedDataResult))
    }

    // Without an access token, a guest token is fetched first
    val responseResource = if (PrefUtils.instance.accessToken.isNullOrEmpty()) {
        // Without a token, a guest token is fetched unless a logged-in, non-guest session lost it;
        // that session is cleared instead.
        if (!PrefUtils.instance.isLoggedIn || PrefUtils.instance.isGuestSession) {
            // A JWT from AppUtils goes into a GuestTokenRequest to obtain a guest access token.
            val jwtToken = AppUtils.instance.createJwtToken()
            val request: GuestTokenRequest = GuestTokenRequest(jwtToken, "dasd")
            val response = AuthRepository.instance.guestToken(request)
            if (response.isSuccessful) {
                val data = response.body()?.data
                // Only a non-empty token is saved; a missing token or a failed call throws
                // ApiError with the HTTP message.
                if (!data?.accessToken.isNullOrEmpty()) {
                    PrefUtils.instance.saveAccessToken("${data?.accessToken}")
                    withContext(Dispatchers.IO) {
                        val response = AuthRepository.instance.fetchReminder(reminder_abstract)
                        // The HTTP status message serves as the success message and as the default
                        // error text.
                        var message: String = response.message().toString()
                        val responseData = response.body()
                        if (response.isSuccessful && responseData != null) {
                            if (isCacheAllowed) {
                                CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey!!, gsonHolder.gson.toJson(responseData)))
                            }
                            // The cache flag tells the receiver whether a parsed cached copy
                            // existed before this fetch.
                            Resource.successWithCacheFlag(responseData, message, isCacheAvailable)
                        } else if (!response.isSuccessful && response.errorBody() != null) {
                            // The error body is read once here and reused for both the analytics
                            // bundle and the ApiError.
                            val error: String? = response.errorBody()?.string()
                            var replaceMessage: String = message
                            // For HTTP 500, the status message is replaced by the general error
                            // string, or by an empty string if resources are unavailable.
                            if (response.code() == 500) {
                                replaceMessage = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
                            }
                            val bundle = Bundle()
                            bundle.putString("api_request", response.raw().request.url.toString())
                            bundle.putString("api_error_message", replaceMessage)
                            bundle.putString("api_error_code", response.code().toString())
                            bundle.putString("api_error_body", error)
                            AnalyticsLogger.logEvent("api_error", bundle)
                            throw ApiError(replaceMessage, response.code(), error)

                        } else {
                            // A success with a null body, or a failure without an error body,
                            // yields null, which is emitted as it is.
                            null
                        }
                    }
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            } else {
                throw ApiError.ofMessage(response.message())
            }
        }else{
            // A logged-in, non-guest user without an access token has the session cleared, and
            // nothing is emitted.
            PrefUtils.instance.clearSession(context = BaseApplication.getTag())
            return
        }
    } else {

        // With a token present, the same request, caching and error handling run without fetching
        // a guest token.
        withContext(Dispatchers.IO) {
            val response = AuthRepository.instance.fetchReminder(reminder_abstract)
            var message: String = response.message().toString()
            val responseData = response.body()
            if (response.isSuccessful && responseData != null) {
                if (isCacheAllowed) {
                    CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey!!, gsonHolder.gson.toJson(responseData)))
                }
                Resource.successWithCacheFlag(responseData, message, isCacheAvailable)
            } else if (!response.isSuccessful && response.errorBody() != null) {

                val error: String? = response.errorBody()?.string()
                var replaceMessage: String = message
                if (response.code() == 500) {
                    replaceMessage = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""
                }
                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.url.toString())
                bundle.putString("api_error_message", replaceMessage)
                bundle.putString("api_error_code", response.code().toString())
                bundle.putString("api_error_body", error)
                AnalyticsLogger.logEvent("api_error", bundle)

                throw ApiError(replaceMessage, response.code(), error)

            } else {
                null
            }
        }
    }
    // Exceptions thrown above propagate out of this function instead of being emitted; the value
    // emitted here may be null.
    emit(responseResource)
}
