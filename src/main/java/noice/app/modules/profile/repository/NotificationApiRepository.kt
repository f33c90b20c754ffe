/*
 * Wraps the notification endpoints of NotificationApiInterface in calls that report their outcome
 * as Resource values. Five methods pass a lambda that calls one endpoint with the stored token to
 * BaseApplication.runApiCall. Each turns the three callback outcomes into a Resource posted on the
 * ApiCall it returns. getNotifications instead builds a coroutine flow. The flow reads a cached
 * copy stored under key and emits it when offline or as the loading payload, fetches a guest
 * access token if none is stored, then fetches, caches and emits the response, and any thrown
 * error becomes an error Resource before the flow is exposed as LiveData.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.ApiCall
import unnamed.ApiCallback
import noice.app.rest.apiinterfaces.NotificationApiInterface
import unnamed.AuthRepository
import unnamed.RetrofitManager
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.NetworkUtils
import androidx.lifecycle.asLiveData

/**
 * Extends GsonHolder for the gson instance that getNotifications uses to read and write cached
 * JSON.
 */
class NotificationApiRepository : GsonHolder() {

    /**
     * A getter, so RetrofitManager.notification is asked again on each access rather than the
     * interface being kept in a field.
     */
    private val api: NotificationApiInterface
        get() = RetrofitManager.notification(NotificationApiInterface::class.java)

    /**
     * Sends the request to the deleteNotifications endpoint; on success the Resource carries only
     * the inner data field of the BaseModel, plus the isCached flag.
     */
    fun postNotification(request: NotificationRequest): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.runApiCall(
            { api.deleteNotifications(PrefUtils.getToken(), request) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postResult(
                        Resource.success(
                            data.data,
                            isCached
                        )
                    )
                }

                // Server-reported failures keep the ApiError message, while the onError branch for
                // other throwables uses Resource.defaultMessage and wraps the cause in an
                // Exception.
                override fun onApiError(error: ApiError) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(error.message)
                    )
                }

                override fun onError(error: Throwable) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(
                            Resource.defaultMessage,
                            Exception(error)
                        )
                    )
                }
            }
        )
        // The ApiCall is returned once runApiCall has been given the callbacks, so callers read
        // the outcome from what postResult delivers to it.
        return apiCall

    }

    /**
     * Fetches the notification preferences, with the same success and error mapping as
     * postNotification.
     */
    fun loadSettings(): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.runApiCall(
            { api.getNotificationPreferences(PrefUtils.getToken()) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postResult(
                        Resource.success(
                            data.data,
                            isCached
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(error.message)
                    )
                }

                override fun onError(error: Throwable) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(
                            Resource.defaultMessage,
                            Exception(error)
                        )
                    )
                }
            }
        )
        return apiCall
    }

    /**
     * Fetches the notification types, mapped the same way as the other ApiCall methods.
     */
    fun loadNotifications(): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.runApiCall(
            { api.getNotificationTypes(PrefUtils.getToken()) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postResult(
                        Resource.success(
                            data.data,
                            isCached
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(error.message)
                    )
                }

                override fun onError(error: Throwable) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(
                            Resource.defaultMessage,
                            Exception(error)
                        )
                    )
                }
            }
        )
        return apiCall

    }

    /**
     * The returned LiveData receives at most two values: a loading Resource with any cached list,
     * then the fetched result or an error; when offline it receives only the cached copy or a
     * connection error.
     */
    fun getNotifications(map: HashMap<String, String>, key: String?): LiveData<Resource<Any>?> {
        // cacheFlag is fixed at null, so finalCacheFlag below always resolves to 1 and the cache
        // branches run whenever key is non-empty.
        val cacheFlag: Int? = null
        return flow<Resource<Any>?> {
            // cacheUsed is set only when a cached body parsed, and it is passed to
            // successWithCacheFlag so callers can tell that a cached list was shown first.
            var cacheUsed = false
            // flag 1: read the cache first and store successful responses in it
            val finalCacheFlag = cacheFlag ?: 1
            var cacheObject: BaseModel<List<NoiceNotification>>? = null
            if (!key.isNullOrEmpty()) {// check if cache exist
                if (finalCacheFlag == 1) {
                    val cacheRes = CacheUtils.getDatabase().localCacheDao().getCachedData(key)
                    // Parsing is skipped when no row exists for key or its data is null or empty.
                    if (!cacheRes?.data.isNullOrEmpty()) {
                        try {
                            // The anonymous TypeToken subclass keeps the generic
                            // List<NoiceNotification> argument, so Gson builds the nested model
                            // instead of plain maps.
                            val type =
                                object :
                                    TypeToken<BaseModel<List<NoiceNotification>>>() {
                                }.type
                            cacheObject = gson.fromJson<Any>(
                                cacheRes?.data?.toString(),
                                type
                            ) as BaseModel<List<NoiceNotification>>?
                            cacheUsed = true
                        } catch (e: Exception) {
                            // A cache entry that fails to parse is discarded, and the flow goes on
                            // as if nothing was cached.
                            e.printStackTrace()
                            cacheObject = null
                        }

                    }
                }
            }
            // Declared as a local suspend function so it can capture key, map, finalCacheFlag and
            // cacheUsed; it runs only after the connectivity and token checks below.
            suspend fun loadResults(): Resource<Any>? {
                val res = api.getNotifications(PrefUtils.getToken(), map)
                var msg = res.message().toString()
                val body = res.body()
                // A successful response with a body overwrites the cache entry for key with its
                // JSON, so the next call with that key reads it.
                return if (res.isSuccessful && body != null) {
                    if (!key.isNullOrEmpty() && finalCacheFlag == 1) {// caching
                        CacheUtils.instance.putDataToCache(LocalCacheData(key, gson.toJson(body)))
                    }
                    Resource.successWithCacheFlag(body, msg, cacheUsed)
                } else {
                    // An unsuccessful response with an error body is logged to analytics and
                    // thrown as ApiError, which the catch handler turns into an error Resource;
                    // any other non-success case returns null, and that null is emitted.
                    if (!res.isSuccessful && res.errorBody() != null) {
                        var statusCode = 0
                        val resErrBody = if (res.errorBody() == null) null else res.errorBody()?.string()
                        statusCode = res.code()
                        // For status 500 the HTTP message is replaced by the localized
                        // general_error string, or an empty string if resources are null; a 404,
                        // for example, keeps its own message.
                        val isServerCrashed = statusCode == 500
                        if (isServerCrashed) {
                            msg = BaseApplication.appContext().resources?.getString(R.string.general_error,) ?: ""
                        }
                        val eLog = Bundle()
                        eLog.putString("api_request", res.raw().request.toString())
                        eLog.putString("api_error_message", msg)
                        eLog.putString("api_error_code", statusCode.toString())
                        eLog.putString(
                            "api_error_body",
                            res.errorBody().toString()
                        )
                        AnalyticsLogger.logEvent("api_error", eLog)
                        throw ApiError(
                            msg,
                            statusCode,
                            resErrBody
                        )
                    }
                    null
                }
            }
            // Offline requests end here without touching the network, with a single emission: the
            // cached copy if it parsed, otherwise a connection error.
            val isConnected = NetworkUtils.instance.isNetworkConnected(BaseApplication.appContext())
            if (isConnected.not() ) {
                if (cacheObject != null) {
                    emit(Resource.success(cacheObject))
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return@flow
            }
            // Always true given cacheFlag, so online callers first see loading with the cached
            // list, which may be null.
            if (finalCacheFlag == 1) {
                emit(Resource.loading(cacheObject))
            }

            // With no stored access token, a guest token is requested before the list request is
            // made.
            var actToken = PrefUtils.instance.getAccessToken()
            if ((actToken).isNullOrEmpty()) {
                // A non-guest user with a pending guest session gets the session reset, and the
                // flow ends after the loading emission without a result.
                if (!PrefUtils.instance.isGuestUser() && PrefUtils.instance.isGuestSessionPending()) {
                    PrefUtils.instance.resetSession(
                        context = BaseApplication.appContext()
                    )
                    return@flow
                }
                val jwtToken: String = AppUtils.generateGuestToken()
                val response =
                    AuthRepository.requestGuestToken(
                        GuestTokenRequest(jwtToken, "dasd")
                    )
                // A failed response, or a successful one without an access token, throws ApiError
                // with the HTTP message; otherwise the token is saved through PrefUtils.
                if (response.isSuccessful) {
                    if ((response.body()?.data as LoginResponse?)?.accessToken.isNullOrEmpty()) {
                        throw ApiError.ofMessage(response.message())
                    }
                    actToken = (response.body()?.data as LoginResponse?)?.accessToken
                    PrefUtils.instance.saveAccessToken(
                        actToken.toString()
                    )
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            }
            // loadResults runs on Dispatchers.IO; flowOn also moves the whole upstream flow there.
            val returnVal = withContext(Dispatchers.IO) {
                loadResults()
            }
            emit(returnVal)
        }.flowOn(Dispatchers.IO).catch { error ->
            if (error is ApiError) {
                // The catch block receives anything thrown upstream, such as ApiError from
                // loadResults or the guest token request; the status code comes from the parsed
                // error body when present and stays 0 otherwise.
                var statusCode = 0
                if (error.errorService?.httpBodyParsed != null) {
                    statusCode = error.errorService?.httpBodyParsed?.statusCode ?: 0
                }
                emit(Resource.errorWithMessage(error.message, error, statusCode))
            } else if (error is Error) {
                // Error throwables are wrapped in a new Exception that carries only their message
                // text; other throwables are passed on cast to Exception.
                emit(Resource.errorWithMessage(error.message.toString(), Exception(error.message.toString())))
            } else {
                emit(Resource.errorWithMessage(error.message.toString(), error as Exception))
            }
        }.asLiveData(Dispatchers.IO)
    }

    /**
     * Sends the request to the markAllRead endpoint, with the same Resource mapping as the other
     * ApiCall methods.
     */
    fun updateNotification(request: NotificationRequest): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.runApiCall(
            { api.markAllRead(PrefUtils.getToken(), request) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postResult(
                        Resource.success(
                            data.data,
                            isCached
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(error.message)
                    )
                }

                override fun onError(error: Throwable) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(
                            Resource.defaultMessage,
                            Exception(error)
                        )
                    )
                }
            }
        )
        return apiCall

    }

    /**
     * Sends the updated preferences to updateNotificationPreference; on success the Resource
     * carries the response's data field and the isCached flag.
     */
    fun updatePreferences(request: NotificationPreferenceRequest): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.runApiCall(
            { api.updateNotificationPreference(PrefUtils.getToken(), request) },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postResult(
                        Resource.success(
                            data.data,
                            isCached
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(error.message)
                    )
                }

                override fun onError(error: Throwable) {
                    apiCall.postResult(
                        Resource.errorWithMessage<Any?>(
                            Resource.defaultMessage,
                            Exception(error)
                        )
                    )
                }
            }
        )
        return apiCall

    }

}
