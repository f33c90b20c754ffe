/*
 * Emits home banner results into a flow collector. When a cache key is given and the limit is 1,
 * it first decodes any cached BaseModel<List<HomeBanner>>. If the network is down, it emits that
 * cached value or a connection error and stops. Otherwise it emits a loading state carrying the
 * cached data and makes sure an access token exists, fetching and saving a guest token when
 * needed. It then requests the banner on the IO dispatcher, rewrites the cache on success and
 * emits the result; HTTP errors are logged to analytics and thrown as ApiError.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeBanner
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

suspend fun FlowCollector<Resource<Any?>?>.homeBannerFlow(
    limit: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    requestKey: String?,
) {
    // A null limit counts as 1, so the cache read, the cache write and the loading emission are on
    // by default; any other value, for example 2, skips all three.
    val effectiveLimit = limit ?: 1
    var data: Any? = null
    var fromCache = false

    // cache lesen
    if (!cacheKey.isNullOrEmpty() && effectiveLimit == 1) {
        val cachedData = CacheUtils.instance.database.localCacheDao().getCachedData(cacheKey)
        val cached = cachedData?.data
        if (!cached.isNullOrEmpty()) {
            try {
                data = gsonHolder.gson.fromJson(cached, object : TypeToken<BaseModel<List<HomeBanner>>>() {}.type)
                fromCache = true
            } catch (e: Exception) {
                // A cache entry that fails to parse is dropped, and the flow goes on as if nothing
                // was cached, with fromCache left false.
                data = null
                e.printStackTrace()
            }
        }
    }

    // Offline, no request is made: the decoded cache is emitted if there is one, otherwise a
    // connection-error resource.
    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.appContext)) {
        if (data != null) emit(Resource.cached(data))
        else emit(Resource.errorWithMessage(Resource.connectionError))
        return
    }

    // zeige loading
    if (effectiveLimit == 1) {
        // The loading resource carries the decoded cache, or null when none was read.
        emit(Resource.loading(data))
    }

    val token = PrefUtils.instance.accessToken

    if (token.isNullOrEmpty()) {
        // With no stored token, guests and logged-out users get a fresh guest token; a logged-in
        // non-guest user has the session cleared, and the function returns without emitting
        // anything.
        if (PrefUtils.instance.isGuest || !PrefUtils.instance.isLoggedIn) {
            val jwtToken = AppUtils.instance.createJwtToken()

            val guestToken =
                AuthRepository.instance.requestGuestToken(GuestTokenRequest(jwtToken, "dasd"))
            // A failed guest token response, or one with an empty access token, ends the flow with
            // an ApiError carrying the HTTP message.
            if (!guestToken.isSuccessful) throw ApiError.ofMessage(guestToken.message())

            val loginBody = guestToken.body()
            val localAccessToken = loginBody?.data?.accessToken
            if (localAccessToken.isNullOrEmpty()) throw ApiError.ofMessage(guestToken.message())
            PrefUtils.instance.saveAccessToken(localAccessToken)


        } else {
            PrefUtils.instance.clearSession(context = BaseApplication.appContext)
            return
        }
    }

    // The block yields a success resource, throws an ApiError, or yields null.
    val response = withContext(Dispatchers.IO) {
        val apiResponse = AuthRepository.instance.fetchHomeBanner(requestKey)

        val message = apiResponse.message()
        val result = apiResponse.body()
        val errorBody = apiResponse.errorBody()
        if (apiResponse.isSuccessful && result != null) {

            // Save to cache
            if (!cacheKey.isNullOrEmpty() && effectiveLimit == 1) {
                CacheUtils.instance.putDataToCache(
                    LocalCacheData(
                        cacheKey,
                        gsonHolder.gson.toJson(result)
                    )
                )
            }

            // The cache flag is fromCache, which is true only when a cached value was decoded
            // earlier in this call.
            Resource.successWithCacheFlag(
                result,
                message,
                fromCache,
            )

        } else if (!apiResponse.isSuccessful && errorBody != null) {
            var errorMessage = message
            val errorId = errorBody.string()

            // A 500 status replaces the HTTP message with the app's general error string, or with
            // empty text if resources are unavailable.
            if (apiResponse.code() == 500) {
                errorMessage = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
            }

            val params = Bundle().apply {
                putString("api_request", apiResponse.raw().request.toString())
                putString("api_error_message", errorMessage)
                putString("api_error_code", apiResponse.code().toString())
                putString("api_error_body", errorId)
            }
            AnalyticsLogger.logEvent("api_error", params)

            throw ApiError(errorMessage, apiResponse.code(), errorId)

        } else null
    }

    // A successful response with no body, or a failed one with no error body, produces null, which
    // is emitted as is.
    emit(response)
}
