/*
 * Delivers subscription package lists and the user's subscriptions to the UI as LiveData of
 * Resource. Each call builds a cold flow that runs on the IO dispatcher. Both methods follow the
 * same path: an optional local cache read, an offline short-circuit, a loading emission, a guest
 * access token fetch when none is stored, and then the API call. That call's response becomes a
 * success, a null, or a thrown ApiError. A trailing catch turns thrown errors into error
 * Resources, so observers receive failures as values rather than crashes.
 */
package noice.app.modules.coins.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.SubscriptionApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils
import java.net.HttpURLConnection

/**
 * Extends GsonHolder to reuse its gson instance for cache encoding and decoding, and keeps the
 * single API interface passed in by the caller.
 */
class SubscriptionRepository(subscriptionService: SubscriptionApiInterface) : GsonHolder() {

    private var subscriptionApi = subscriptionService

    /**
     * Copies the query map into a HashMap for the API. Because of asLiveData, the flow only starts
     * once the LiveData gains an active observer.
     */
    fun getSubscriptionPackages(map: Map<out String?, String?>): LiveData<Resource<BaseModel<List<SubscriptionPackage>>?>?> =
        flow<Resource<BaseModel<List<SubscriptionPackage>>?>?> {
            val cacheLimit: Int? = null
            // With cacheLimit null, limit resolves to 1, the only value that enables the cache
            // read, the loading emission and the cache write below.
            val limit = cacheLimit ?: 1
            val repositoryCacheKey: String? = null

            // The lookup runs only for a non-empty key when limit is 1; any other case leaves
            // cachedData null and skips decoding.
            val cachedData = repositoryCacheKey?.takeIf { it.isNotEmpty() }?.let {
                if (limit == 1) {
                    CacheUtils.getDatabase().localCacheDao().getCachedData(it)
                } else null
            }

            var dbValue: BaseModel<List<SubscriptionPackage>>? = null
            var isDataServedFromLocalCache = false
            cachedData?.data?.takeIf { it.isNotEmpty() }?.let {
                try {
                    // TypeToken keeps the generic List<SubscriptionPackage> type, which a plain
                    // class literal would lose to erasure, so Gson can build typed elements.
                    val dataType = object : TypeToken<BaseModel<List<SubscriptionPackage>>>() {}.type
                    dbValue = gson.fromJson<BaseModel<List<SubscriptionPackage>>>(it, dataType)
                    isDataServedFromLocalCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // When offline, a decoded cache value is emitted as success, otherwise a connection
            // error message; either way the flow ends before any token or API call.
            if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                dbValue?.let {
                    emit(Resource.success(it))
                    return@flow
                } ?: run {
                    emit(Resource.errorWithMessage(Resource.connectionErrorMessage()))
                    return@flow
                }
            }

            if (limit == 1) {
                // Observers see the cached value, or null, in a loading state before the network
                // result replaces it.
                emit(Resource.loading(dbValue))
            }

            // Check if access token is not available, then request a new access token.
            val _accessToken = PrefUtils.getAccessToken()

            if(_accessToken.isNullOrEmpty()){
                // A guest session with no token is cleared instead of refreshed, and the flow ends
                // with the loading Resource as its last emitted value.
                if(!PrefUtils.isLoggedIn() && PrefUtils.isGuestSession()){
                    PrefUtils.clearSession(mContext = BaseApplication.getContext())
                    return@flow
                }

                val guestTokenRequest = GuestTokenRequest(
                    registrationToken = AppUtils.createJwtToken(),
                    password = "dasd"
                )

                // A failed response, or a body without an access token, throws ApiError with the
                // response message, which the catch block below converts into an error Resource.
                val response = AuthRepository.requestGuestToken(guestTokenRequest)
                if (!response.isSuccessful) {
                    throw ApiError.ofMessage(response.message())
                }
                val guestTokenResponse = response.body() as BaseModel<LoginResponse>?
                if (guestTokenResponse == null || guestTokenResponse.data?.accessToken.isNullOrEmpty()) {
                    throw ApiError.ofMessage(response.message())
                }
                //save new token
                PrefUtils.setAccessToken((response.body() as BaseModel<LoginResponse>?)?.data?.accessToken.toString())
            }

            // Whatever the block returns is emitted as one value; a null return reaches observers
            // as null, not as an error.
            emit(withContext(Dispatchers.IO) {
                val response = subscriptionApi.getSubscriptionPackages(queries = HashMap<String?, String?>(map))

                val message = response.message().toString()
                val body = response.body()

                // Success needs both a 2xx status and a non-null body; a 2xx with no body falls
                // into the else branch and yields null.
                if (response.isSuccessful && body != null) {

                    repositoryCacheKey?.takeIf { it.isNotEmpty() }?.takeIf { limit == 1 }?.let { key ->
                        CacheUtils.putDataToCache(LocalCacheData(key, gson.toJson(body)))
                    }
                    // The flag tells the observer whether a cached copy was decoded earlier in
                    // this run, even though the body returned here is fresh.
                    return@withContext Resource.successWithCacheFlag(
                        body,
                        message,
                        isDataServedFromLocalCache
                    )
                } else {
                    if (!response.isSuccessful && response.errorBody() != null) {
                        // The error body is read once here and reused for both the analytics
                        // bundle and the thrown ApiError, since an OkHttp body cannot be read
                        // twice.
                        val errorBody = response.errorBody()?.string()
                        var apiMessage: String = message
                        // For HTTP 500 the server message is replaced by the localized general
                        // error string, or by an empty string if resources are null; a 404, for
                        // example, keeps response.message().
                        if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            apiMessage = BaseApplication.getContext().resources?.getString(R.string.general_error)
                                ?: ""
                        }
                        // Logs the request, message, status code and raw error body as an
                        // api_error analytics event before throwing.
                        val bundle = Bundle()
                        bundle.putString("api_request", response.raw().request.toString())
                        bundle.putString("api_error_message", apiMessage)
                        bundle.putString("api_error_code", response.code().toString())
                        bundle.putString("api_error_body", errorBody)
                        AnalyticsLogger.logEvent("api_error", bundle)
                        throw ApiError(apiMessage, response.code(), errorBody)
                    } else {
                        return@withContext null
                    }
                }
            })

        }.flowOn(Dispatchers.IO)
            .catch {

                // ApiError keeps the status code from its parsed body, or 0 when nothing was
                // parsed. Error subclasses are wrapped in a new Exception so the Resource carries
                // an Exception type.
                val exceptionResponse = when (it) {
                    is ApiError -> {
                        val code = it.errorService?.httpBodyParsed?.statusCode ?: 0
                        Resource.errorWithMessage<BaseModel<List<SubscriptionPackage>>?>(
                            msg = it.message,
                            e = it,
                            statusCodes = code
                        )
                    }

                    is Error ->
                        Resource.errorWithMessage<BaseModel<List<SubscriptionPackage>>?>(
                            msg = "${it.message}",
                            e = Exception(it.message.toString())
                        )

                    else ->
                        Resource.errorWithMessage<BaseModel<List<SubscriptionPackage>>?>(
                            msg = "${it.message}",
                            e = it as Exception
                        )

                }
                // Emitting from catch makes the error the final value, replacing any earlier
                // loading state held by the LiveData.
                emit(exceptionResponse)
            }
            .asLiveData(Dispatchers.IO)

    /**
     * Same pipeline as getSubscriptionPackages, but it calls getUserSubscription on the API and
     * decodes and caches BaseModel<List<UserSubscription>>.
     */
    fun getUserSubscription(map: Map<out String?, String?>): LiveData<Resource<BaseModel<List<UserSubscription>>?>?> =
        flow<Resource<BaseModel<List<UserSubscription>>?>?> {
            val cacheLimit: Int? = null
            // Resolves to 1 as above, which keeps the cache path and the loading emission enabled.
            val limit = cacheLimit ?: 1
            val repositoryCacheKey: String? = null

            val cachedData = repositoryCacheKey?.takeIf { it.isNotEmpty() }?.let {
                if (limit == 1) {
                    CacheUtils.getDatabase().localCacheDao().getCachedData(it)
                } else null
            }

            var dbValue: BaseModel<List<UserSubscription>>? = null
            var isDataServedFromLocalCache = false
            cachedData?.data?.takeIf { it.isNotEmpty() }?.let {
                try {
                    // TypeToken preserves List<UserSubscription> for Gson despite erasure; a
                    // decoding failure leaves dbValue null and the flag false.
                    val dataType = object : TypeToken<BaseModel<List<UserSubscription>>>() {}.type
                    dbValue = gson.fromJson<BaseModel<List<UserSubscription>>>(it, dataType)
                    isDataServedFromLocalCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Offline handling matches the package flow: a cached value as success, otherwise a
            // connection error, and then the flow stops.
            if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                dbValue?.let {
                    emit(Resource.success(it))
                    return@flow
                } ?: run {
                    emit(Resource.errorWithMessage(Resource.connectionErrorMessage()))
                    return@flow
                }
            }

            if (limit == 1) {
                emit(Resource.loading(dbValue))
            }

            // Check if access token is not available, then request a new access token.
            val _accessToken = PrefUtils.getAccessToken()

            if(_accessToken.isNullOrEmpty()){
                // A guest session lacking a token is cleared and the flow stops, leaving loading
                // as the last value observers receive.
                if(!PrefUtils.isLoggedIn() && PrefUtils.isGuestSession()){
                    PrefUtils.clearSession(mContext = BaseApplication.getContext())
                    return@flow
                }

                val guestTokenRequest = GuestTokenRequest(
                    registrationToken = AppUtils.createJwtToken(),
                    password = "dasd"
                )

                // A failed guest token request or a missing access token throws ApiError, which
                // reaches the catch block below as an error Resource.
                val response = AuthRepository.requestGuestToken(guestTokenRequest)
                if (!response.isSuccessful) {
                    throw ApiError.ofMessage(response.message())
                }
                val guestTokenResponse = response.body() as BaseModel<LoginResponse>?
                if (guestTokenResponse == null || guestTokenResponse.data?.accessToken.isNullOrEmpty()) {
                    throw ApiError.ofMessage(response.message())
                }
                //save new token
                PrefUtils.setAccessToken((response.body() as BaseModel<LoginResponse>?)?.data?.accessToken.toString())
            }

            emit(withContext(Dispatchers.IO) {
                val response = subscriptionApi.getUserSubscription(queries = HashMap<String?, String?>(map))

                val message = response.message().toString()
                val body = response.body()

                // Only a 2xx response with a body counts as success; a 2xx without a body, or a
                // failure without an error body, emits null.
                if (response.isSuccessful && body != null) {

                    repositoryCacheKey?.takeIf { it.isNotEmpty() }?.takeIf { limit == 1 }?.let { key ->
                        CacheUtils.putDataToCache(LocalCacheData(key, gson.toJson(body)))
                    }
                    return@withContext Resource.successWithCacheFlag(
                        body,
                        message,
                        isDataServedFromLocalCache
                    )
                } else {
                    if (!response.isSuccessful && response.errorBody() != null) {
                        val errorBody = response.errorBody()?.string()
                        var apiMessage: String = message
                        // A 500 response shows the general error text instead of the server
                        // message; other codes pass response.message() through unchanged.
                        if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            apiMessage = BaseApplication.getContext().resources?.getString(R.string.general_error)
                                ?: ""
                        }
                        val bundle = Bundle()
                        bundle.putString("api_request", response.raw().request.toString())
                        bundle.putString("api_error_message", apiMessage)
                        bundle.putString("api_error_code", response.code().toString())
                        bundle.putString("api_error_body", errorBody)
                        AnalyticsLogger.logEvent("api_error", bundle)
                        throw ApiError(apiMessage, response.code(), errorBody)
                    } else {
                        return@withContext null
                    }
                }
            })

        }.flowOn(Dispatchers.IO)
            .catch {

                // ApiError keeps its parsed status code, defaulting to 0, and Error subclasses are
                // rewrapped as Exception, as in the package flow.
                val exceptionResponse = when (it) {
                    is ApiError -> {
                        val code = it.errorService?.httpBodyParsed?.statusCode ?: 0
                        Resource.errorWithMessage<BaseModel<List<UserSubscription>>?>(
                            msg = it.message,
                            e = it,
                            statusCodes = code
                        )
                    }

                    is Error ->
                        Resource.errorWithMessage<BaseModel<List<UserSubscription>>?>(
                            msg = "${it.message}",
                            e = Exception(it.message.toString())
                        )

                    else ->
                        Resource.errorWithMessage<BaseModel<List<UserSubscription>>?>(
                            msg = "${it.message}",
                            e = it as Exception
                        )

                }
                emit(exceptionResponse)
            }
            .asLiveData(Dispatchers.IO)
}
