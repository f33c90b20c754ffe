/*
 * Loads a user's aggregated profile and emits it to a flow collector, using a locally cached copy
 * where the cache flag allows it. A cached JSON entry is read first and parsed. If the device is
 * offline, the cached data, or a connection error, is emitted and the flow ends. Otherwise a
 * loading state carrying any cached data is emitted, a guest token is obtained if no access token
 * is stored, and the profile is fetched on the IO dispatcher. A successful response is written
 * back to the cache and emitted, HTTP errors with a body are logged to analytics and thrown as
 * ApiError, and other failures emit null.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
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

suspend fun FlowCollector<Any?>.profileDataFlow(
        cacheFlag: Int?,
        cacheKey: String?,
        gsonHolder: GsonHolder,
        usedCache: Boolean,
        profileRepository: ProfileRepository,
        userHash: String,
        params: HashMap<String, String>
){
    // A null flag counts as 1, so a caller that passes null gets both the cache read and the cache
    // write.
    val safeCacheFlag = cacheFlag ?: 1
    // This becomes true only when a cached entry was parsed; it is handed to successWithCacheFlag
    // so the collector knows cached data came first.
    var safeUsedCache = false
    var cachedData: Any? = null

    // The local cache is only read for cache flag 1 and when it is not bypassed
    if (!cacheKey.isNullOrEmpty()
            && safeCacheFlag == 1
            && !usedCache
    ) {
        // The DAO may return null for an unknown key, which is why the data check below uses safe
        // calls.
        val dataFromCache = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
        if (!dataFromCache?.data.isNullOrEmpty()) {
            try {
                // A parse failure is printed and swallowed, leaving cachedData null, so the flow
                // simply continues with the network call as if nothing were cached.
                val cachedResponse: Any? = gsonHolder.gson.fromJson(
                        dataFromCache?.data,
                        ProfileDataTypeToken().type
                )
                safeUsedCache = true
                cachedData = cachedResponse
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // The connectivity check runs before any token or profile request, so offline callers never
    // reach the network code below.
    if (!NetworkUtils.isConnected(BaseApplication.instance)) {
        if (cachedData != null) {
            emit(
                    Resource.success(
                            data = cachedData
                    )
            )
            return
        }
        emit(
                Resource.errorWithMessage<Any>(
                        Resource.connectionError
                )
        )
        return
    }

    if (safeCacheFlag == 1) {
        // The loading state carries any cached profile so the collector can show it while the
        // refresh runs; other cache flags emit no loading state.
        emit(Resource.loading(cachedData))
    }
    // Without an access token a guest token is fetched first, unless the session gets cleared
    if (PrefUtils.accessToken.isNullOrEmpty()) {
        // A guest token is requested when the user is marked logged in but holds no token, or when
        // no guest session exists.
        if (PrefUtils.isLoggedIn() || !PrefUtils.hasGuestSession()) {
            val token = GuestTokenRequest(
                    AppUtils.generateGuestToken(),
                    "dasd"
            )
            val guestTokenResponse: Response<BaseModel<LoginResponse>> =
                    AuthRepository.getGuestToken(token)
            if (guestTokenResponse.isSuccessful) {
                val accessToken = guestTokenResponse.body()?.data?.accessToken
                if (!accessToken.isNullOrEmpty()) {
                    // The token is stored before the profile call because that call reads
                    // PrefUtils.accessToken rather than a local value.
                    PrefUtils.accessToken = accessToken
                } else {
                    throw ApiError.ofMessage(
                            guestTokenResponse.message()
                    )
                }
            } else {
                throw ApiError.ofMessage(
                        guestTokenResponse.message()
                )
            }
            // The request runs on the IO dispatcher, but emit is called afterwards outside
            // withContext, since a flow must emit from its collector's context.
            val data = withContext(Dispatchers.IO) {
                val response = profileRepository.aggregatedApi.getProfileData(
                        PrefUtils.accessToken, userHash,
                        params
                )
                // With a null response this yields the text "null".
                val apiResponse = response?.message().toString()
                val responseBody = response?.body()
                if (response != null && response.isSuccessful && responseBody != null) {
                    if (!cacheKey.isNullOrEmpty()
                            && safeCacheFlag == 1
                    ) {
                        // Only a successful, non-null body overwrites the cached entry, so a
                        // failed refresh keeps the last good copy.
                        CacheUtils.putDataToCache(
                                LocalCacheData(
                                        cacheKey, gsonHolder.gson.toJson(responseBody)
                                )
                        )
                    }
                    return@withContext Resource.successWithCacheFlag(
                            responseBody, apiResponse,
                            safeUsedCache
                    )
                } else {
                    var apiError = apiResponse
                    var errorBody: String? = null
                    // Only an unsuccessful response with an error body throws; a null response or
                    // a successful response with a null body falls through to null.
                    if (response != null && !(response.isSuccessful) && response.errorBody() != null) {
                        // The error body is read once and the text is reused for both the
                        // analytics event and the exception.
                        errorBody = response.errorBody()?.string()
                        if (response.code() == 500)
                            // Any 500 reply shows the app's general error text instead of the HTTP
                            // message, or an empty string if resources are unavailable.
                            apiError = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                        val bundle = Bundle()
                        bundle.putString("api_request",
                                response.raw().request.toString()
                        )
                        bundle.putString("api_error_message",
                                apiError
                        )
                        bundle.putString("api_error_code",
                                response.code().toString()
                        )
                        bundle.putString("api_error_body",
                                errorBody
                        )
                        // The analytics event is logged before the throw so the failure is
                        // recorded even though the exception leaves the flow.
                        AnalyticsLogger.logEvent("api_error", bundle)
                        throw ApiError(apiError,
                                response.code(),
                                errorBody
                        )
                    }
                    return@withContext null
                }
            }
            emit(data)
        }else{
            // On this path nothing further is emitted after the loading state.
            PrefUtils.clearSession(context = BaseApplication.instance)
        }
    } else {
        // With a token already stored, the profile is requested directly with the same caching and
        // error handling as the guest path.
        val data = withContext(Dispatchers.IO) {
            val response = profileRepository.aggregatedApi.getProfileData(
                    PrefUtils.accessToken, userHash,
                    params
            )
            val apiResponse = response?.message().toString()
            val responseBody = response?.body()
            if (response != null && response.isSuccessful && responseBody != null) {
                if (!cacheKey.isNullOrEmpty()
                        && safeCacheFlag == 1
                ) {
                    CacheUtils.putDataToCache(
                            LocalCacheData(
                                    cacheKey, gsonHolder.gson.toJson(responseBody)
                            )
                    )
                }
                return@withContext Resource.successWithCacheFlag(
                        responseBody, apiResponse,
                        safeUsedCache
                )
            } else {
                var apiError = apiResponse
                var errorBody: String? = null
                if (response != null && !(response.isSuccessful) && response.errorBody() != null) {
                    errorBody = response.errorBody()?.string()
                    if (response.code() == 500)
                        apiError = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                    val bundle = Bundle()
                    bundle.putString(
                            "api_request",
                            response.raw().request.toString()
                    )
                    bundle.putString(
                            "api_error_message",
                            apiError
                    )
                    bundle.putString(
                            "api_error_code",
                            response.code().toString()
                    )
                    bundle.putString(
                            "api_error_body",
                            errorBody
                    )
                    AnalyticsLogger.logEvent("api_error", bundle)
                    throw ApiError(
                            apiError,
                            response.code(),
                            errorBody
                    )
                }
                return@withContext null
            }
        }
        emit(data)
    }
}
