/*
 * Loads the country list from the config API and exposes it as LiveData of Resource states. A flow
 * reads any cached copy, checks connectivity, emits a loading state, makes sure an access token
 * exists, then fetches on the IO dispatcher and emits the result. The flow uses PrefUtils token
 * and session state, requesting a guest token or clearing the session when no token is stored.
 * Exceptions thrown anywhere upstream are turned into one error Resource by the catch operator.
 */
package noice.app.modules.onboarding.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.Country
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import retrofit2.Response
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

/**
 * The gson instance inherited from GsonHolder turns cached JSON into Country lists and back.
 */
class CountryChooserRepository constructor(private val configApiInterface: CDNConfigApiInterface):GsonHolder() {

    /**
     * The LiveData is always created here, and asLiveData runs the flow only while it has an
     * active observer.
     */
    fun getCountries(): LiveData<Resource<List<Country>?>?>? {
        // countries are loaded without a cache key, in read-and-cache mode (1)
        val cacheKey: String? = null
        val sourceType: Int? = null
        return flow<Resource<List<Country>?>?> {
            // A null source type becomes 1, and that mode turns on both the cache read and the
            // loading emission.
            val selectedSourceType = sourceType ?: 1
            var cachedResult: List<Country>? = null
            var isFromCache = false
            //try to get cached data
            if (cacheKey != null && cacheKey.isNotEmpty() && selectedSourceType == 1) {
                val result =
                    CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
                // Missing or empty cached data leaves cachedResult null, so the offline branch
                // reports a connection error instead.
                if (result != null && result.data != null && result.data.isNotEmpty()) {
                    try {
                        // TypeToken keeps the List<Country> element type, which erasure would
                        // otherwise lose when parsing.
                        val listType = object :
                            TypeToken<List<Country>>() {}.type
                        cachedResult =
                            gson.fromJson(result.data, listType)
                        isFromCache = true
                    } catch (e: Exception) {
                        cachedResult = null
                        e.printStackTrace()
                    }
                }
            }

            // without a network connection, return cached data or a connection error
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.appTag)) {
                if (cachedResult != null) {
                    emit(Resource.success(cachedResult))
                    return@flow
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                    return@flow
                }
            }

            //emit loading
            if (selectedSourceType == 1) {
                // The loading state carries the cached list, which may be null, so observers can
                // show old data while the fetch runs.
                emit(
                    Resource.loading(
                        cachedResult
                    )
                )
            }
            //check if access token exists, if not then get access token
            val accessToken = PrefUtils.accessToken
            if (accessToken == null || accessToken.isEmpty()) {
                // Guests and users who are not onboarded get a guest token. Other users have their
                // session cleared, and the flow ends with nothing emitted after loading.
                if (PrefUtils.isGuest || !PrefUtils.isOnboarded()) {
                    val requestedJwtToken = AppUtils.generateGuestToken()
                    val guestTokenRequest =
                        GuestTokenRequest(requestedJwtToken, "dasd")
                    val response = AuthRepository.requestGuestToken(guestTokenRequest)
                    // A failed response, a null body or token, or an empty token each throws
                    // ApiError with the HTTP message, and the catch below handles it.
                    if (response.isSuccessful) {
                        val loginResponse =
                            (response.body() as BaseModel<*>?)?.data as LoginResponse?
                        loginResponse?.accessToken?.let {

                            if (it.isNotEmpty()) {
                                // The stored token lasts across calls, so later collections skip
                                // this block.
                                PrefUtils.accessToken = it
                            } else {
                                throw ApiError.ofMessage(response.message())
                            }
                        }
                            ?: run {
                                throw ApiError.ofMessage(response.message())
                            }
                    } else {
                        throw ApiError.ofMessage(response.message())
                    }
                } else {
                    PrefUtils.clearSession(context = BaseApplication.appTag)
                    return@flow
                }
            }
            var resource: Resource<List<Country>?>? = null
            withContext(Dispatchers.IO) {
                val response: Response<List<Country>>
                response =
                    configApiInterface.getCountries()
                val bodyNow = response.body()
                var message = response.message().toString()
                // Success needs both a 2xx status and a non-null parsed body.
                if (response.isSuccessful && bodyNow != null) {

                    if (cacheKey != null && cacheKey.isNotEmpty() && selectedSourceType == 1) {
                        //save to local cache

                        CacheUtils.putDataToCache(
                            LocalCacheData(
                                cacheKey.toString(),
                                gson.toJson(bodyNow as Any)
                            )
                        )
                    }

                    // isFromCache records whether a cached copy was read earlier in this
                    // collection.
                    resource = Resource.successWithCacheFlag(bodyNow, message, isFromCache)
                } else {
                    var messageString: String? = null
                    // Only a failed response with an error body is logged and thrown. A null
                    // success body, or a failure without an error body, leaves resource null, and
                    // null is emitted.
                    if (!response.isSuccessful && response.errorBody() != null) {
                        messageString = response.errorBody()?.string()
                        // For HTTP 500 the message becomes the general error string, or "" if
                        // resources are missing, and that text goes to analytics and the ApiError.
                        if (response.code() == 500) {
                            message = BaseApplication.appTag.resources?.getString(R.string.general_error)
                                ?: ""
                        }
                        val bundle = Bundle()
                        bundle.putString(
                            "api_request",
                            response.raw().request.toString()
                        )
                        bundle.putString("api_error_message", message)
                        bundle.putString("api_error_code", response.code().toString())
                        bundle.putString(
                            "api_error_body",
                            messageString
                        )
                        AnalyticsLogger.logEvent("api_error", bundle)
                        // Throwing inside withContext carries the error out of the flow to catch.
                        throw ApiError(message, response.code(), messageString)
                    }

                    resource = null
                }
            }
            // The emit happens outside withContext because a flow builder must emit from its own
            // collecting context.
            emit(resource)
        }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                var resource: Resource<List<Country>?>? = null
                if (e is ApiError) {
                    // The status code comes from the parsed error body and defaults to 0.
                    val errorCode = e.errorService?.httpBodyParsed?.statusCode
                        ?: 0
                    resource = Resource.errorWithMessage(
                        e.message,
                        e,
                        errorCode
                    )

                } else if (e is Error) {
                    // Errors are wrapped as a new Exception that carries only the message.
                    resource =
                        Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString()))

                } else {
                    resource =
                        Resource.errorWithMessage(e.message.toString(), e as Exception)
                }
                // The error Resource is the last value the LiveData gets from this collection.
                emit(resource)

            }.asLiveData(Dispatchers.IO)
    }
}
