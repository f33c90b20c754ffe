/*
 * Wraps the profile-related user, catalog and aggregated API calls in two styles. The callback
 * style returns an ApiCall at once, hands a request lambda to BaseApplication.callApi, and lets a
 * private ApiCallback post a success or error Resource into that ApiCall later. The flow style
 * builds a Flow, moves the upstream work to Dispatchers.IO, turns any thrown ApiError, Error or
 * other exception into an error Resource, and exposes the result as LiveData. fetchProfileData
 * makes the aggregated profile request itself, caching the body of the first page and throwing
 * ApiError when the server returns an error body.
 */
package noice.app.modules.profile.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.AggregatedInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.AuthRepository

class ProfileRepository(private val userApiService: UserApiInterface, private val catalogApiService: CatalogApiInterface, private val aggregatedService: AggregatedInterface) :
        BaseRepository() {

    // The catalog service under the name the split-out request pieces use.
    val catalogApi: CatalogApiInterface get() = catalogApiService
    /**
     * Like catalogApi, these getters hand out the constructor-supplied services unchanged, so the
     * same instances back every call made through this repository.
     */
    val userApi: UserApiInterface get() = userApiService
    val aggregatedApi: AggregatedInterface get() = aggregatedService

    /**
     * Returns the ApiCall before the request finishes; CatalogCallback later posts either the
     * model's data field or an error into it. The HashMap cast only changes the static type, so
     * the values are sent as they are, not converted to strings.
     */
    fun fetchCatalog(userId: String, map: HashMap<String, Any?>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.callApi(
                {
                    @Suppress("UNCHECKED_CAST")
                    catalogApiService.getCatalogs(PrefUtils.getToken(), userId, map as HashMap<String, String>)
                },
                CatalogCallback(apiCall))
        return apiCall
    }

    /**
     * Follows the same pattern as fetchCatalog: the stored token from PrefUtils is attached, and
     * BlockUserCallback posts the unwrapped data or an error.
     */
    fun blockUser(request: BlockUserRequest): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.callApi(
                {
                    userApiService.blockUser(PrefUtils.getToken(), request)
                },
                BlockUserCallback(apiCall))
        return apiCall
    }

    /**
     * Delegates to AuthRepository.getProfileMap; unlike the other callbacks, ProfileMapCallback
     * posts the whole BaseModel rather than its data field.
     */
    fun getProfileMap(map: java.util.HashMap<String, Any>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.callApi(
            {
                AuthRepository.getProfileMap(map)
            },
            ProfileMapCallback(apiCall)
        )
        return apiCall
    }

    /**
     * Expects the success value to be a BaseModel; anything else, including null, fails the cast
     * in onSuccess. API errors keep only their message, while other failures post the default
     * message with the throwable wrapped in an Exception.
     */
    private class CatalogCallback(val apiCall: ApiCall) : ApiCallback<Any?> {
        override fun onSuccess(any: Any?, sb: Boolean) {
            val baseModel: BaseModel<*> = any as BaseModel<*>
            postData(baseModel, sb)
        }

        override fun onApiError(error: ApiError) {
            apiCall.post(Resource.errorWithMessage<Any?>(error.message))
        }

        fun postData(baseModel: BaseModel<*>, sb: Boolean) {
            apiCall.post(Resource.success(baseModel.data, sb))
        }

        override fun onError(th: Throwable) {
            apiCall.post(Resource.errorWithMessage<Any?>(Resource.getDefaultMessage(), Exception(th)))
        }
    }

    private class BlockUserCallback(val apiCall: ApiCall) : ApiCallback<Any?> {
        override fun onSuccess(any: Any?, sb: Boolean) {
            val baseModel: BaseModel<*> = any as BaseModel<*>
            postData(baseModel, sb)
        }

        override fun onApiError(error: ApiError) {
            apiCall.post(Resource.errorWithMessage<Any?>(error.message))
        }

        fun postData(baseModel: BaseModel<*>, sb: Boolean) {
            apiCall.post(Resource.success(baseModel.data, sb))
        }

        override fun onError(th: Throwable) {
            apiCall.post(Resource.errorWithMessage<Any?>(Resource.getDefaultMessage(), Exception(th)))
        }
    }

    /**
     * Observers of this ApiCall receive the full response envelope, with the cached flag passed
     * through as the second Resource argument.
     */
    private class ProfileMapCallback(val apiCall: ApiCall) : ApiCallback<Any?> {
        override fun onSuccess(response: Any?, cached: Boolean) {
            val profile: BaseModel<*> = response as BaseModel<*>
            postData(profile, cached)
        }

        override fun onApiError(error: ApiError) {
            apiCall.post(Resource.errorWithMessage<Any?>(error.message))
        }

        fun postData(profilemap: BaseModel<*>, cached: Boolean) {
            apiCall.post(Resource.success(profilemap, cached))
        }

        override fun onError(th: Throwable) {
            apiCall.post(Resource.errorWithMessage<Any?>(Resource.getDefaultMessage(), Exception(th)))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getProfileData(
        userId: String,
        map: HashMap<String, Any?>,
        refresh: Boolean
    ): LiveData<Resource<BaseAggregatedModel>?> {
        // For userId "42" the key is "profile_data_42". The "page" entry must be a String; "2"
        // gives currentPage 2. A non-numeric value makes toInt throw here, outside the flow, so
        // the catch below does not turn it into a Resource.
        val key = "profile_data_" + userId
        val pageStr = map["page"] as String?
        val currentPage = pageStr?.let { it.toInt() }

        // A missing "page" entry counts as page 1, so an unpaged request also reads and writes the
        // cache under the key; refresh skips the cache read.
        return flow<Any?> {
            // Runs inside the flow builder, so anything profileDataFlow throws reaches the catch
            // below; flowOn moves this upstream work onto the IO dispatcher.
            profileDataFlow(currentPage, key, this@ProfileRepository, refresh, this@ProfileRepository, userId, map as HashMap<String, String>)
        }
            .flowOn(Dispatchers.IO)
            .catch { throwable ->
                when (throwable) {
                    is ApiError -> {
                        // The status code comes from the parsed error body and falls back to 0
                        // when any link in the chain is null.
                        val errorCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        emit(Resource.errorWithMessage<BaseAggregatedModel>(throwable.message, throwable, errorCode))
                    }

                    is Error -> emit(
                        Resource.errorWithMessage<BaseAggregatedModel>(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )

                    else -> emit(
                        Resource.errorWithMessage<BaseAggregatedModel>(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
            .asLiveData(Dispatchers.IO) as LiveData<Resource<BaseAggregatedModel>?>
    }

    /**
     * The result depends on the response. A successful response with a body is returned as a
     * success Resource whose cache flag is refresh. A successful response with a null body, or a
     * failed one with no error body, returns null. A failed response with an error body is logged
     * to analytics and then thrown as ApiError.
     */
    private suspend fun fetchProfileData(
        key: String?,
        cacheType: Int,
        gson: GsonHolder,
        refresh: Boolean,
        userId: String,
        filter: HashMap<String, Any?>
    ): Resource<BaseAggregatedModel>? {
        val response = aggregatedService.getProfileData(PrefUtils.getToken(), userId, @Suppress("UNCHECKED_CAST") (filter as HashMap<String, String>))
        // Starts as the HTTP reason phrase and is the message carried by both success and error
        // results unless the 500 case below replaces it.
        var error = response.message().toString()
        val body = response.body()

        if (response.isSuccessful) {
            if (body != null) {
                // Only the first page is written to the local cache
                if (key != null && key.isNotEmpty() && cacheType == 1) {
                    CacheUtils.putDataToCache(LocalCacheData(key.toString(), gson.gson.toJson(body)))
                }
                return Resource.successWithCacheFlag(body, error, refresh)
            }
        } else if (response.errorBody() != null) {
            // Reads the error body once and keeps the string, because an OkHttp response body can
            // only be consumed a single time; both the analytics bundle and the ApiError reuse it.
            val errorBodyString: String? = response.errorBody()?.string()

            if (response.code() == 500)
                // For status 500 the server's message is replaced by the app's general_error
                // string, or by an empty string when no resources are available.
                error = BaseApplication.getTag().resources?.getString(R.string.general_error) ?: ""

            val bundle = Bundle().apply {
                putString("api_request", response.raw().request.toString())
                putString("api_error_message", error) // Use the processed error here
                putString("api_error_code", response.code().toString())
                putString("api_error_body", errorBodyString)
            }
            // Logs the request, message, code and body before throwing, so the event is recorded
            // even though the caller only sees the exception.
            AnalyticsLogger.logEvent("api_error", bundle)

            throw ApiError(error, response.code(), errorBodyString)
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    fun getUserDetailsByUserName(
        userName: String,
        map: HashMap<String, Any?>,
        cacheKey: String?,
    ): LiveData<Resource<Any?>?> {
        // userDetailsByNameFlow already returns a Flow, so it is chained directly; the catch maps
        // failures the same way as getProfileData, with ApiError status codes defaulting to 0.
        return userDetailsByNameFlow(null, cacheKey, this, userName, map as HashMap<String, String>)
            .flowOn(Dispatchers.IO)
            .catch { throwable ->
                when (throwable) {
                    is ApiError -> {
                        val errorCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        emit(Resource.errorWithMessage<Any?>(throwable.message, throwable, errorCode))
                    }

                    is Error -> emit(
                        Resource.errorWithMessage<Any?>(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )

                    else -> emit(
                        Resource.errorWithMessage<Any?>(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
            .asLiveData(Dispatchers.IO) as LiveData<Resource<Any?>?>
    }

    @Suppress("UNCHECKED_CAST")
    fun getUserDetailsByUserId(
        userId: String,
        map: HashMap<String, Any?>,
        cacheKey: String?,
    ): LiveData<Resource<Any?>?> {
        return flow<Resource<Any?>?> {
            // Builds the UserDetailsByIdFlow object and then invokes it with this flow's
            // collector, so whatever it emits goes into this flow and its exceptions reach the
            // catch below.
            UserDetailsByIdFlow(null, cacheKey, this@ProfileRepository, this@ProfileRepository, userId, map as HashMap<String, String>)(this)
        }
            .flowOn(Dispatchers.IO)
            .catch { throwable ->
                when (throwable) {
                    is ApiError -> {
                        val errorCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        emit(Resource.errorWithMessage<Any?>(throwable.message, throwable, errorCode))
                    }

                    is Error -> emit(
                        Resource.errorWithMessage<Any?>(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )

                    else -> emit(
                        Resource.errorWithMessage<Any?>(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Sends the preference update through the catalog service; ProfileRepositoryCallback posts the
     * response's data field or an error into the returned ApiCall.
     */
    fun updateUserPreference(request: UserPreferenceRequest): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.callApi(
            {
                catalogApiService.updateUserPreference(
                    PrefUtils.getToken(),
                    request
                )
            },
            ProfileRepositoryCallback(apiCall)
        )
        return apiCall
    }

    fun getUserPreference(userId: String?, cacheKey: String?): LiveData<Resource<Any?>?> {
        // A null userId is passed through unchanged; failures become error Resources in the same
        // way as the other flow-based getters.
        return getUserPreferenceFlow(null, cacheKey, this, userId)
            .flowOn(Dispatchers.IO)
            .catch { throwable ->
                when (throwable) {
                    is ApiError -> {
                        val errorCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        emit(Resource.errorWithMessage<Any?>(throwable.message, throwable, errorCode))
                    }

                    is Error -> emit(
                        Resource.errorWithMessage<Any?>(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )

                    else -> emit(
                        Resource.errorWithMessage<Any?>(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Behaves like CatalogCallback: success posts baseModel.data with the sb flag, an ApiError
     * posts only its message, and other throwables post the default message.
     */
    private class ProfileRepositoryCallback(val apiCall: ApiCall) : ApiCallback<Any?> {
        override fun onSuccess(any: Any?, sb: Boolean) {
            val baseModel: BaseModel<*> = any as BaseModel<*>
            postData(baseModel, sb)
        }

        override fun onApiError(error: ApiError) {
            apiCall.post(Resource.errorWithMessage<Any?>(error.message))
        }

        fun postData(baseModel: BaseModel<*>, sb: Boolean) {
            apiCall.post(Resource.success(baseModel.data, sb))
        }

        override fun onError(th: Throwable) {
            apiCall.post(Resource.errorWithMessage<Any?>(Resource.getDefaultMessage(), Exception(th)))
        }
    }

}
