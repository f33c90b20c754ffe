/*
 * Wraps the backend's collection and playlist endpoints as observable results for the UI. Every
 * method except getPlaylistDetails follows one pattern: it creates an ApiCall, passes a request
 * lambda to BaseApplication.executeRequest, and an ApiCallback posts either a success Resource
 * carrying the response's data field or an error Resource into that ApiCall. getPlaylistDetails
 * builds a cold flow instead. It reads a cached first page from the local database, checks
 * connectivity, emits loading, ensures an access token exists (requesting a guest token if
 * needed), fetches the details, caches first-page successes, and maps thrown errors to error
 * Resources. The gson instance from GsonHolder both writes and parses that cached JSON.
 */
package noice.app.modules.dashboard.collection.repository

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
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

/**
 * Holds no state of its own beyond the gson inherited from GsonHolder, so calls on one instance do
 * not affect each other.
 */
class CollectionApiRepository : GsonHolder() {

    /**
     * Returns the ApiCall at once, before the request finishes; observers receive a value only
     * when one of the callbacks below posts it.
     */
    fun searchCollections(
        searchedTerm: String
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.searchCollections(searchedTerm)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    // Assumes the request yields a BaseModel; any other response type would make
                    // this cast throw inside the callback.
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                // Only the model's data field is forwarded, and isFromCache is passed through so
                // the UI can tell a cached answer from a fresh one.
                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                // Server-reported errors keep the message carried by the ApiError.
                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message))
                }

                // Other failures show the generic default message, while the throwable is kept,
                // wrapped in an Exception.
                override fun onError(throwable: Throwable) {
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }
            })
        }


    /**
     * Same flow as searchCollections; the map is passed unchanged to the request as its
     * parameters.
     */
    fun loadCollectionList(
        map: HashMap<String, String>
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.loadCollectionList(map)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message))
                }

                override fun onError(throwable: Throwable) {
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }
            })
        }

    /**
     * Same flow as loadCollectionList, except that neither error path attaches an exception to the
     * Resource.
     */
    fun loadCollectionDetails(
        map: HashMap<String, String>
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.loadCollectionDetails(map)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message, null))
                }

                override fun onError(throwable: Throwable) {
                    // The throwable is discarded here, so observers only see the default message.
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            null
                        )
                    )
                }
            })
        }

    /**
     * Same ApiCall pattern as loadCollectionList, for the summary request.
     */
    fun loadCollectionSummary(
        map: HashMap<String, String>
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.loadCollectionSummary(map)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message))
                }

                override fun onError(throwable: Throwable) {
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }
            })
        }

    /**
     * Same ApiCall pattern as loadCollectionList, for the items request.
     */
    fun loadCollectionItems(
        map: HashMap<String, String>
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.loadCollectionItems(map)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message))
                }

                override fun onError(throwable: Throwable) {
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }
            })
        }

    /**
     * Nothing runs until the returned LiveData gets an active observer, because asLiveData
     * collects the flow only then; the flow may emit loading, then a success or an error.
     */
    fun getPlaylistDetails(id: String, map: HashMap<String, String>): LiveData<Resource<Any?>?> {
        // A missing or non-numeric page becomes null and is treated as page 1 below, so "2" gives
        // page 2 while "abc" gives page 1.
        val page = map["page"]?.let { it.toIntOrNull() }
        return flow {
            val currentPage = page ?: 1
            var localCacheData: Any? = null
            // true once a cached copy has been parsed successfully
            var refreshCache = false

            // Only the first page of a non-empty id is read from cache, keyed by that id, which
            // matches the only case written to cache further down.
            if (id.isNotEmpty() && currentPage == 1) {
                val cachedData =
                    CacheUtils.database.localCacheDao().getCachedData(id)
                // A null row or empty JSON skips parsing and leaves localCacheData null.
                localCacheData = if (!cachedData?.data.isNullOrEmpty()) {
                    try {
                        // A TypeToken is needed because the generic BaseModel<Playlist?> type
                        // would otherwise be erased when gson parses it.
                        val typeToken = object : TypeToken<BaseModel<Playlist?>?>() {}.type
                        val parsed = gson.fromJson<Any?>(cachedData?.data, typeToken)
                        refreshCache = true
                        parsed
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            }
            // Offline, no request is made: cached data is emitted as success, otherwise a
            // connection error. For page 2 and later there is never cached data, so these pages
            // always get the error.
            if (!NetworkUtils.isConnected(BaseApplication.appContext)) {
                if (localCacheData != null) {
                    emit(Resource.success(localCacheData))
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return@flow
            }
            // Loading is emitted only for the first page and carries any cached copy, so the UI
            // can show stale data while the fetch runs.
            if (currentPage == 1) {
                emit(Resource.loading(localCacheData))
            }


            /* IMPLEMENTATION TO CREATE A GUEST USER TOKEN IF NULL OR EXPIRED */


            val token = PrefUtils.getAccessToken()
            // With no stored token, a session that does not allow guests and has expired is
            // cleared, and the flow ends without a further emission, so an observer of page 1 last
            // sees loading.
            if (token.isNullOrEmpty()) {
                if (!PrefUtils.isGuestAllowed() && PrefUtils.isTokenExpired()) {
                    PrefUtils.clearSession(context = BaseApplication.appContext)
                    return@flow
                }
                //createJwtToken
                val jwtToken = AppUtils.createJwtToken()

                //call request guest token with the created jwt token
                val tokenResponse = AuthRepository.requestGuestToken(
                    GuestTokenRequest(jwtToken, "dasd")
                )
                // A failed guest-token response is thrown as an ApiError and reaches the catch
                // block, becoming an error Resource.
                if (!tokenResponse.isSuccessful) {
                    throw ApiError.fromMessage(tokenResponse.message())
                }
                if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty()) {
                    throw ApiError.fromMessage(tokenResponse.message())
                }
                // The new guest token is stored before the details request below is made.
                PrefUtils.saveAccessToken(tokenResponse.body()?.data?.accessToken.toString())
            }

            // The request runs on the IO dispatcher, and whatever the block returns, including
            // null, is emitted.
            emit(withContext(Dispatchers.IO) {
                val res = AuthRepository.getPlaylistDetails(id, map)

                var errorMessage = res.message().toString()
                val body = res.body()

                // The whole body is serialised with gson, which is the JSON the cache read above
                // parses back.
                if (res.isSuccessful && body != null) {
                    if (id.isNotEmpty() && currentPage == 1) {
                        CacheUtils.putDataToCache(
                            LocalCacheData(
                                id,
                                gson.toJson(body)
                            )
                        )
                    }
                    // refreshCache tells the consumer whether a cached copy was already shown
                    // through the loading emission.
                    return@withContext Resource.successWithCacheFlag(
                        body,
                        errorMessage,
                        refreshCache
                    )
                } else if (!res.isSuccessful && res.errorBody() != null) {
                    var errorBody: String? = null
                    errorBody = res.errorBody()?.string()
                    // For HTTP 500, the server's message is replaced by the localized general
                    // error string, or by an empty string if resources are unavailable.
                    if (res.code() == 500) {
                        errorMessage =
                            BaseApplication.appContext.resources?.getString(R.string.general_error)
                                ?: ""
                    }
                    // The request, message, code and raw error body are logged as an api_error
                    // analytics event before the error is thrown.
                    val bundle = Bundle()
                    bundle.putString("api_request", res.raw().request.toString())
                    bundle.putString("api_error_message", errorMessage)
                    bundle.putString("api_error_code", res.code().toString())
                    bundle.putString("api_error_body", errorBody)
                    AnalyticsLogger.logEvent("api_error", bundle)
                    // Throwing here leaves withContext and the flow, so the catch block turns it
                    // into an error Resource.
                    throw ApiError(errorMessage, res.code(), errorBody)
                } else {
                    // A successful response with no body, or a failure without an error body,
                    // emits null rather than an error.
                    null
                }
            })
        }.flowOn(Dispatchers.IO).catch {
            // The status code comes from the parsed error body when one exists; otherwise it is 0.
            if (it is ApiError) {
                emit(
                    Resource.errorWithMessage(
                        it.message,
                        it,
                        it.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            } else if (it is java.lang.Error) {
                // java.lang.Error is not an Exception, so only its message is kept, inside a new
                // Exception.
                emit(
                    Resource.errorWithMessage(
                        it.message.toString(),
                        Exception(it.message.toString())
                    )
                )
            } else {
                emit(Resource.errorWithMessage(it.message.toString(), it as Exception))
            }
        }.asLiveData(Dispatchers.IO)
    }

    /**
     * Same ApiCall pattern as searchCollections, but it also sends the parameter map together with
     * the term.
     */
    fun searchCollectionsByMap(
        map: HashMap<String, String>,
        searchedTerm: String
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.searchCollectionsByMap(map, searchedTerm)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message))
                }

                override fun onError(throwable: Throwable) {
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }
            })
        }

    /**
     * Same ApiCall pattern as loadCollectionList, for the feed request.
     */
    fun loadCollectionFeed(
        map: HashMap<String, String>
    ): ApiCall =
        ApiCall().also { result ->
            BaseApplication.executeRequest({
                AuthRepository.loadCollectionFeed(map)
            }, object : ApiCallback<Any> {
                override fun onSuccess(apiResponse: Any, isFromCache: Boolean) {
                    postSuccess(apiResponse as BaseModel<*>, isFromCache)
                }

                private fun postSuccess(apiResponse: BaseModel<*>, isFromCache: Boolean) =
                    result.postValue(Resource.success(apiResponse.data, isFromCache))

                override fun onApiError(error: ApiError) {
                    result.postValue(Resource.errorWithMessage(error.message))
                }

                override fun onError(throwable: Throwable) {
                    result.postValue(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }
            })
        }

}
