/*
 * Builds a cold flow that serves the home segment list from cache and network. When collected, it
 * first reads the cached first page unless a refresh is forced. It then checks connectivity: when
 * offline, it emits the cached data or a connection error and stops. When online, it emits a
 * loading state with any cached data for page 1 and makes sure an access token exists, requesting
 * a guest token if needed. Finally it fetches segments with the given params and emits the result,
 * which may be null.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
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

internal fun homeSegmentNetworkBoundFlow(
    page: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    forceRefresh: Boolean,
    params: HashMap<String, String>
) = flow {
    // A null page counts as page 1, so it reads the cache, emits loading and writes the cache.
    val pageNumber = page ?: 1

    // Cache read
    var cacheHit = false
    // The cache is consulted only for page 1 with a non-empty key and no forced refresh; otherwise
    // cachedResponse stays null.
    val cachedResponse: BaseModel<List<HomeSegment>>? = if (!cacheKey.isNullOrEmpty() && pageNumber == 1 && !forceRefresh) {
        val cachedDataObj = CacheUtils.instance.database.localCacheDao().getCachedData(cacheKey)
        if (!cachedDataObj?.data.isNullOrEmpty()) {
            try {
                // The cached data is the JSON string of the BaseModel response
                val type = object : TypeToken<BaseModel<List<HomeSegment>>>() {}.type
                val parsed: BaseModel<List<HomeSegment>>? = gsonHolder.gson.fromJson(cachedDataObj?.data, type)
                // cacheHit is set as soon as fromJson returns without throwing, even if it
                // returned null, and it later becomes isCached on the success result.
                cacheHit = true
                parsed
            } catch (e: Exception) {
                // A malformed cache entry is logged and dropped, so the network path still runs.
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    } else {
        null
    }

    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getTag())) {
        if (cachedResponse != null) {
            emit(Resource.offline(cachedResponse))
        } else {
            emit(Resource.errorWithMessage<BaseModel<List<HomeSegment>>?>(
                Resource.Companion.connectionError
            ))
        }
        return@flow
    }

    // Emit loading with cached data if page 1 (after network check)
    if (pageNumber == 1) {
        // Loading carries null when there was no usable cache.
        emit(Resource.loading(cachedResponse))
    }

    if (PrefUtils.instance.accessToken.isNullOrEmpty()) {
        // A logged-in user who is not a guest and has no token has the session cleared, and the
        // flow completes without a network result.
        if (PrefUtils.instance.isLoggedIn && !PrefUtils.instance.isGuest) {
            PrefUtils.instance.clearSession(context = BaseApplication.getTag())
            return@flow
        }
        // Users without a token who are guests or logged out get a guest token. A failed call, a
        // missing body or an empty token in the response each throw ApiError with the HTTP
        // message.
        val request = GuestTokenRequest(AppUtils.instance.createJwtToken(), "dasd")
        // Network
        val result = AuthRepository.instance.getGuestToken(request)
        if (!result.isSuccessful) {
            throw ApiError.Companion.ofMessage(result.message())
        }
        val res = result.body()
        if (res == null) {
            throw ApiError.Companion.ofMessage(result.message())
        }
        val loginResponse = res.data
        if (loginResponse?.accessToken.isNullOrEmpty()) {
            throw ApiError.Companion.ofMessage(result.message())
        } else {
            // The token is saved before the segment request below runs.
            PrefUtils.instance.accessToken = loginResponse?.accessToken.toString()
        }

    }

        // The request runs on IO and returns a value, and emission happens outside withContext
        // because a flow must emit from its collector's context.
        val networkResponse = withContext(Dispatchers.IO) {
            val networkResult = AuthRepository.instance.getHomeSegments(params)
            val message = networkResult.message()
            val data = networkResult.body()
            if (networkResult.isSuccessful && data != null) {
                // This check uses pageNumber, so a call with a null page still caches.
                if (!cacheKey.isNullOrEmpty() && pageNumber == 1) {
                    val json = gsonHolder.gson.toJson(data)
                    CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, json))
                }
                return@withContext Resource.success<BaseModel<List<HomeSegment>>?>(
                    data = data,
                    message = message, isCached = cacheHit
                )
            } else if (!networkResult.isSuccessful && networkResult.errorBody() != null) {
                var errorMessage = message
                val errorBodyString = networkResult.errorBody()?.string()
                val appContext = BaseApplication.getTag()
                if (networkResult.code() == 500) {
                    errorMessage =
                        appContext.resources?.getString(R.string.general_error) ?: ""
                }
                val bundle = Bundle()
                bundle.putString(
                    "api_request",
                    networkResult.raw().request.toString()
                )
                bundle.putString("api_error_message", errorMessage.toString())
                bundle.putString("api_error_code", networkResult.code().toString())
                bundle.putString("api_error_body", errorBodyString)
                AnalyticsLogger.logEvent(
                    "api_error",
                    bundle
                )
                throw ApiError(
                    message = errorMessage,
                    errorCode = networkResult.code(),
                    errorBody = errorBodyString
                )
            }
            null
        }
        // Null is emitted for a successful empty body or for a failure without an error body.
        // Errors thrown above end the flow with an exception.
        emit(networkResponse)

}
