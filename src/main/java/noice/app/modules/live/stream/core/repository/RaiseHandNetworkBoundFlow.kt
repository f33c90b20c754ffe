/*
 * Runs one raise-hand request as a cache-aware, network-bound step and pushes the results into a
 * flow collector. In mode 1 with a non-empty cache key, it first tries to read a cached copy. When
 * offline, it emits that cached copy or a connection error and stops there. Otherwise it emits
 * loading (in mode 1), makes sure an access token exists, and calls `raiseHand` on the IO
 * dispatcher. A successful body is cached and emitted. HTTP errors are logged to analytics and
 * thrown as `ApiError` to the caller.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RaiseHandRequest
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

class RaiseHandNetworkBoundFlow(
    private val fetchMode: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val request: RaiseHandRequest,
    private val token: String?
) {

    suspend operator fun invoke(collector: FlowCollector<Resource<Any>?>) {
        var data: Any? = null
        var fromCache = false
        // Mode 1 reads from and writes to the local cache
        val mode = fetchMode ?: 1

        // A null `fetchMode` counts as mode 1, so the cache is read by default whenever a key is
        // given.
        if (cacheKey.isNullOrEmpty().not() && mode == 1) {
            val cacheKeyString = CacheUtils.database.localCacheDao().getCachedData(cacheKey!!)
            val jsonText = cacheKeyString?.data
            if (jsonText.isNullOrEmpty().not()) {
                try {
                    data = gsonHolder.gson.fromJson(
                        jsonText,
                        RaiseHandBaseModelToken.type
                    )
                    fromCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    data = null
                }
            }
        }

        // No request is made offline. Any cached data is reported as a plain success rather than
        // loading.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
            if (data != null) {
                collector.emit(Resource.success(data))
            } else {
                collector.emit(Resource.errorWithMessage(Resource.getConnectionError()))
            }
            return
        }

        if (mode == 1) {
            collector.emit(Resource.loading(data))
        }

        // Without a stored access token, fetch a guest token first or clear the session
        if (PrefUtils.accessToken.isNullOrEmpty()) {
            // A guest login happens only if the token has expired or guests are not allowed.
            // Otherwise the session is cleared and the flow ends without a final emission, after
            // any loading emission.
            if (PrefUtils.isTokenExpired || PrefUtils.isGuestAllowed.not()) {
                val jwtToken = AppUtils.createJwtToken()
                val responseLogin = AuthRepository.guestLogin(GuestTokenRequest(jwtToken, "dasd"))
                if (!responseLogin.isSuccessful) {
                    throw ApiError.ofMessage(responseLogin.message())
                }
                val model = responseLogin.body() as BaseModel<LoginResponse>?
                val storeAccessToken = model?.data?.accessToken
                // A successful login whose body has no access token is treated like a failed
                // login, using the HTTP message.
                if (storeAccessToken.isNullOrEmpty()) {
                    throw ApiError.ofMessage(responseLogin.message())
                }
                PrefUtils.accessToken = storeAccessToken
            } else {
                PrefUtils.clearSession(BaseApplication.getInstance())
                return
            }
        }

        withContext(Dispatchers.IO) {
            val response = AuthRepository.raiseHand(request, token)
            var message = response.message()
            val responseBody = response.body()

            // Success needs a non-null body. `fromCache` only tells whether cached data was loaded
            // earlier, even though the body here is fresh from the network.
            if (response.isSuccessful && responseBody != null) {
                if (cacheKey.isNullOrEmpty().not() && mode == 1) {
                    val localDataKeyValuePair = LocalCacheData(cacheKey.toString(), gsonHolder.gson.toJson(responseBody))
                    CacheUtils.putDataToCache(localDataKeyValuePair)
                }
                Resource.successWithCacheFlag(responseBody, message, fromCache)
            } else {
                val error = response.errorBody()
                if (!response.isSuccessful && error != null) {
                    val errorText = error.string()
                    // For HTTP 500 the server message is replaced by the generic error string, or
                    // an empty string if resources are unavailable.
                    if (response.code() == 500) {
                        message = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
                    }
                    // The analytics event records the URL, message, code and raw error body before
                    // the `ApiError` is thrown.
                    val bundle = Bundle()
                    bundle.putString("api_request", response.raw().request.url.toString())
                    bundle.putString("api_error_message", message)
                    bundle.putString("api_error_code", response.code().toString())
                    bundle.putString("api_error_body", errorText)
                    AnalyticsLogger.logEvent("api_error", bundle)
                    throw ApiError(message, response.code(), errorText)
                }
                // A successful response with a null body, or a failure without an error body, ends
                // with `null` being emitted.
                null
            }
        }.let { collector.emit(it) }
    }
}
