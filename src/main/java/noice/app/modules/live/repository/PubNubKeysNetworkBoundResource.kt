/*
 * Builds a cold Flow that serves PubNub keys from the local cache when offline and otherwise
 * fetches them from the server, emitting a loading state first on page 1. Cached JSON is read only
 * for page 1 with a non-empty localKey; it serves both as the offline result and as the loading
 * payload, and a successful fetch rewrites that same entry. With no stored access token, the flow
 * requests and saves a guest token before calling for keys if the session is logged out or not a
 * guest session. The network helpers run on Dispatchers.IO and return a success Resource carrying
 * the cache flag. They throw ApiError on HTTP failures that have an error body, and return null
 * otherwise.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.pubnub.PubNubKeys as PubNubKeysResponse
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import retrofit2.Response
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

/**
 * Emits at most two values per collection: online, a loading Resource on page 1 and then the
 * network result; offline, a single success or connection-error Resource. Exceptions from the
 * guest-token or keys request reach the collector.
 */
fun pubNubKeysNetworkBoundResource(
    pageNo: Int?,
    localKey: String?,
    gsonHolder: GsonHolder
): Flow<Resource<*>?> = flow {
    var page = pageNo ?: 1
    // Set to true only when the cached JSON parsed, and handed to successWithCacheFlag so the
    // result records whether cached data was already shown.
    var cachedSuccessResource: Boolean = false
    var data: BaseModel<PubNubKeysResponse>? = null

    // Pages after the first skip the cache, so pageNo = 2 while offline yields the connection
    // error even if a cache entry exists.
    if (!localKey.isNullOrEmpty() && page == 1) {
        val cacheData: LocalCacheData? = CacheUtils.instance.getDatabase().localCacheDao().getCachedData(localKey ?: "")
        if (!cacheData?.data.isNullOrEmpty()) {
            // read data from cache
            try {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
                // rebuilds BaseModel<PubNubKeysResponse> instead of untyped maps.
                val listType: Type = object : TypeToken<BaseModel<PubNubKeysResponse>>() {}.type
                data = gsonHolder.getGson().fromJson(cacheData?.data, listType)
                cachedSuccessResource = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
        if (data != null)
            emit(Resource.success(data))
        else
            emit(Resource.errorWithMessage<Any?>(Resource.getConnectionError()))
    } else {
        if (page == 1) {
            // data may be null here; when the cache parsed, the loading state already carries the
            // cached keys.
            emit(Resource.loading(data))
        }

        val accessToken: String? = PrefUtils.instance.getAccessToken()
        if (accessToken.isNullOrEmpty()) {
            // With no token, a guest token is requested when logged out or not in a guest session;
            // a guest session without a token only resets the session, and the flow then ends
            // after the loading emission.
            if(PrefUtils.instance.isLoggedOut() || !PrefUtils.instance.isGuestSession()) {
                // no access token stored: request a guest token first
                val jwtToken: String = AppUtils.instance.createJwtToken()
                val guestTokenRequest: GuestTokenRequest =
                    GuestTokenRequest(jwtToken, "dasd")
                val response: Response<BaseModel<LoginResponse>> =
                    AuthRepository.instance.requestGuestToken(guestTokenRequest)

                // Both a 2xx status and a non-empty accessToken are required; anything else throws
                // ApiError with the HTTP status message.
                if (response.isSuccessful && !response?.body()?.data?.accessToken.isNullOrEmpty()) {
                    // The token is stored before the keys request starts.
                    PrefUtils.instance.setAccessToken(response?.body()?.data?.accessToken.toString())

                    // The request runs on IO, but emit is called outside withContext, because a
                    // Flow must emit from the collector's context.
                    emit(withContext(Dispatchers.IO) {
                        pubNubKeysNetworkCall(
                            localKey,
                            page,
                            gsonHolder, cachedSuccessResource
                        )
                    })
                } else
                    throw ApiError.ofMessage(response.message())
            }
            else {
                PrefUtils.instance.resetSession(context = BaseApplication.getInstance())
            }
        } else {
            val result = withContext(Dispatchers.IO) {
                pubNubKeysNetworkCall(
                    localKey,
                    page,
                    gsonHolder, cachedSuccessResource
                )
            }
            // Emit the result
            emit(result)
        }
    }
}

/**
 * Calls getPubNubKeys once and maps the Response to a success Resource, a thrown ApiError, or
 * null.
 */
private suspend fun pubNubKeysNetworkCall(
    localKey: String?,
    page: Int,
    gsonHolder: GsonHolder, cachedSuccessResource: Boolean
): Resource<*>? {
    val response = AuthRepository.instance.getPubNubKeys()

    val errorCode: Int = response.code()
    val message: String = response.message().toString()

    val body: BaseModel<PubNubKeysResponse>? = response.body()
    if (response.isSuccessful && body != null) {
        // Only a first-page response with a key is written to the cache, matching the condition
        // under which the flow reads it.
        if (!localKey.isNullOrEmpty()&& page == 1) {
            // update local cache
            val json = gsonHolder.getGson().toJson(body)
            CacheUtils.instance.putDataToCache(LocalCacheData(localKey, json))
        }

        return Resource.successWithCacheFlag(body, message, cachedSuccessResource)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        var errorBody = ""
        // An error body can be read only once, so its text is captured here and reused for both
        // the log and the exception.
        errorBody = response.errorBody()?.string().toString()
        var message: String = message
        // For HTTP 500 the server message is replaced by the localized general_error text, or by
        // an empty string if resources are null.
        if (response.code() == 500) {
            message = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
        }

        val bundle = Bundle().apply {
            putString("api_request", response.raw().request.toString())
            putString("api_error_message", message)
            putString("api_error_code", response.code().toString())
            putString("api_error_body", errorBody)
        }
        AnalyticsLogger.logEvent("api_error", bundle)

        // The error is thrown only after the analytics event is logged.
        throw ApiError(message, errorCode, errorBody)
    }
    // Reached for a 2xx response with a null body, or a failure with no error body.
    return null
}

/**
 * Follows the same steps as pubNubKeysNetworkCall: one getPubNubKeys call, caching on page 1, and
 * an ApiError after analytics logging on failure.
 */
private suspend fun pubNubKeysRemoteLoad(
    localKey: String?,
    page: Int,
    gsonHolder: GsonHolder, cachedSuccessResource: Boolean
): Resource<*>? {
    val response = AuthRepository.instance.getPubNubKeys()

    val errorCode: Int = response.code()
    var message: String = response.message().toString()

    val body: BaseModel<PubNubKeysResponse>? = response.body()
    if (response.isSuccessful && body != null) {
        if (!localKey.isNullOrEmpty()&& page == 1) {
            // update local cache
            val json = gsonHolder.getGson().toJson(body)
            CacheUtils.instance.putDataToCache(LocalCacheData(localKey, json))
        }

        return Resource.successWithCacheFlag(body, message, cachedSuccessResource)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        var errorBody = ""
        errorBody = response.errorBody()?.string().toString()
        if (response.code() == 500) {
            message = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
        }

        val bundle = Bundle().apply {
            putString("api_request", response.raw().request.toString())
            putString("api_error_message", message)
            putString("api_error_code", response.code().toString())
            putString("api_error_body", errorBody)
        }
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(message, errorCode, errorBody)
    }
    return null
}
