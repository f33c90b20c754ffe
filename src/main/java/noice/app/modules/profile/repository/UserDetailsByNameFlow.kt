/*
 * Builds a cold flow that loads a user's details by user name. For the first page it reads a JSON
 * copy from the local cache database, then goes to the network. Offline, it emits the cached value
 * as success or a connection error and stops; online, page one first emits a loading state
 * carrying any cached value. With no stored access token it either obtains and saves a guest token
 * before fetching, or clears the session. The network step caches page-one bodies, tags success
 * with whether a cache existed, and logs and throws API errors.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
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

internal fun ProfileRepository.userDetailsByNameFlow(
    integer: Int?,
    cacheKey: String?,
    gson: GsonHolder,
    userName: String,
    params: HashMap<String, String>,
): Flow<Any?> = flow {
    // A null page counts as the first page, so integer = null gives page 1 and the cache is used.
    val page = integer ?: 1
    var cachedData: Any? = null
    var hasCache = false

    // The cache is read only for page 1 with a non-empty key; later pages go to the network with
    // no cached value.
    if (!cacheKey.isNullOrEmpty() && page == 1) {
        val cacheEntity = CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
        val cachedJson = cacheEntity?.data
        if (!cachedJson.isNullOrEmpty()) {
            // A parse failure is only printed, leaving cachedData null and hasCache false, so the
            // flow goes on as if nothing was cached.
            try {
                val type = UserDetailsByNameTypeToken().type
                val parsed = gson.getGson().fromJson<BaseModel<User>>(cachedJson, type)
                cachedData = parsed
                hasCache = true
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    val context = BaseApplication.getInstance()
    if (!NetworkUtils.instance.isNetworkAvailable(context)) {
        if (cachedData != null) {
            emit(Resource.success(cachedData))
        } else {
            emit(Resource.errorWithMessage<Any>(Resource.getConnectionError()))
        }
        // Returning here means no network call is tried while offline.
        return@flow
    }

    if (page == 1) {
        // Later pages emit no loading state, so the fetch result is their first emission.
        emit(Resource.loading(cachedData))
    }

    val prefs = PrefUtils.instance
    val accessToken = prefs.getAccessToken()
    if (accessToken.isNullOrEmpty()) {
        // If neither condition holds, the session is cleared and the flow ends with no further
        // emission.
        if (prefs.isLoggedOut() || prefs.isGuestAllowed()) {
            val jwtRequest = GuestTokenRequest(AppUtils.generateGuestToken(), "dasd")
            val guestResponse = AuthRepository.instance.getGuestToken(jwtRequest)
            if (guestResponse.isSuccessful) {
                val responseModel = guestResponse.body() as? BaseModel<*>
                val loginResponse = responseModel?.data as? LoginResponse
                val newToken = loginResponse?.accessToken
                if (!newToken.isNullOrEmpty()) {
                    // The token is saved before networkFetch because networkFetch reads the access
                    // token from prefs rather than taking it as a parameter.
                    prefs.setAccessToken(newToken)
                    emit(networkFetch(cacheKey, page, gson, hasCache, userName, params))
                } else {
                    // Throwing here makes the flow fail for its collector, with the guest response
                    // message.
                    throw ApiError.ofMessage(guestResponse.message())
                }
            } else {
                throw ApiError.ofMessage(guestResponse.message())
            }
        } else {
            prefs.clearSession(context)
        }
        return@flow
    }

    emit(networkFetch(cacheKey, page, gson, hasCache, userName, params))
}

// Fetches the user details on the IO dispatcher, caching the first page and reporting API errors.
private suspend fun ProfileRepository.networkFetch(
    cacheKey: String?,
    page: Int,
    gson: GsonHolder,
    hasCache: Boolean,
    userName: String,
    params: HashMap<String, String>,
): Any? = withContext(Dispatchers.IO) {
    val api = userApi
    // The params are copied into a new map with nullable values, the type this API call takes.
    val response = api.getUserDetailsByUserName(PrefUtils.instance.getAccessToken(), userName, HashMap<String, String?>(params))
    val message = response.message().toString()
    val body = response.body()

    // A successful response without a body, or a failed one without an error body, falls through
    // to null, which the caller emits as is.
    if (response.isSuccessful && body != null) {
        if (!cacheKey.isNullOrEmpty() && page == 1) {
            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gson.getGson().toJson(body)))
        }
        return@withContext Resource.successWithCacheFlag(body, message, hasCache)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        val errorBodyString = response.errorBody()?.string()
        var errorMessage = message
        // For HTTP 500 the server message is replaced by the general error string, or an empty
        // string if resources are null.
        if (response.code() == 500) {
            errorMessage = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
        }
        val logBundle = Bundle()
        logBundle.putString("api_request", response.raw().request.toString())
        logBundle.putString("api_error_message", errorMessage)
        logBundle.putString("api_error_code", response.code().toString())
        logBundle.putString("api_error_body", errorBodyString)
        // The error is logged to analytics before the throw, so the event is recorded whatever the
        // caller does with the exception.
        AnalyticsLogger.logEvent("api_error", logBundle)
        throw ApiError(errorMessage, response.code(), errorBodyString)
    }
    null
}
