/*
 * Builds LiveData streams of Resource values for a genre's detail and for its channel lists by
 * combining a Room-backed local cache with catalog API calls. Each flow first reads the first-page
 * cache entry. Offline, it emits either that cached data or a connection error and stops. Online,
 * it emits loading with any cached data, makes sure an access token exists (requesting a guest
 * token with a JWT when none is stored), and calls the API on the IO dispatcher. It writes
 * successful first-page bodies back to the cache, while failed responses are logged to analytics
 * and thrown as ApiError. The trailing catch turns thrown errors into error Resources, so
 * observers see loading followed by a result or an error.
 */
package noice.app.modules.indexpages.repository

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
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.podcast.model.Channel
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

/**
 * Loads genre data as LiveData of Resource: cached data first, then the network result. Genre
 * detail is cached under the bare genre id, genre lists under a separate prefixed key.
 */
class IndexPageRepository(
    private val catalogApi: CatalogApiInterface,
    ) : GsonHolder() {

    /**
     * Returns a LiveData that runs the flow when it becomes active. Observers can receive a
     * loading Resource, then a success Resource flagged with fromCache, an error Resource, or
     * null.
     */
    fun getGenreDetail(
        id: String
    ) : LiveData<Resource<*>?> = flow {
        // Genre detail is always loaded as the first page
        val page = 1

        // Check local cache for genre detail
        var cachedGenreDetail: BaseModel<Genre>? = null
        // Becomes true only when a cached JSON string was parsed without an exception. It is
        // passed to successWithCacheFlag so consumers can tell that the network result replaces
        // data they already showed from cache.
        var fromCache = false
        // Since page is fixed at 1, only the id decides whether the cache is read. An empty id
        // skips both the cache read and the later cache write.
        if (!id.isNullOrEmpty() && page == 1) {
            val localCacheDao = CacheUtils.instance.getDatabase().localCacheDao()
            val datalist = localCacheDao.getCachedData(id)
            // A missing row or an empty data string leaves the cache unused. A parse failure is
            // printed and swallowed, so an unreadable entry falls through to the network path as
            // if nothing were cached.
            datalist?.data?.let {
                if (it.isNotEmpty()) {
                    try {
                        val type = object : TypeToken<BaseModel<Genre>>() {}.type
                        cachedGenreDetail = gson.fromJson<BaseModel<Genre>>(datalist?.data, type)
                        fromCache = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // When offline, no loading state is emitted. The cached model goes out as a plain success,
        // without a cache flag, or a connection error is emitted when nothing was cached.
        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.instance)) {
            if (cachedGenreDetail != null) {
                emit(Resource.success(cachedGenreDetail))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }
        // The loading Resource carries the cached model so the screen can render stored data while
        // the request runs.
        if (page == 1) {
            emit(Resource.loading(if (fromCache) cachedGenreDetail else null))
        }

        val prefUtils = PrefUtils.instance
        val token: String? = prefUtils.getAccessToken()
        // With no stored token, a guest who is not logged in is logged out and the flow ends. In
        // that case observers get only the earlier loading emission.
        if (token.isNullOrEmpty()) {
            if(!prefUtils.isLoggedIn() && prefUtils.isGuestMode()){
                prefUtils.logout(context = BaseApplication.instance)
                return@flow
            }
            // The JWT is sent to the guest-token endpoint. Only a successful response with a
            // non-empty accessToken lets the catalog request go ahead.
            val jwt = AppUtils.instance.createJwtToken()
            val response = AuthRepository.instance.getGuestToken(GuestTokenRequest(jwt, "dasd"))
            if (response.isSuccessful) {
                val responseBody = (response.body() as BaseModel<LoginResponse>?)
                val accesstoken = responseBody?.data?.accessToken
                if (!accesstoken.isNullOrEmpty()) {
                    // The token is stored before the catalog call, which reads it back from
                    // PrefUtils, and later requests reuse it.
                    prefUtils.setAccessToken(responseBody?.data?.accessToken.toString())
                    // The request runs inside withContext and only its returned value is emitted,
                    // from the flow's own context. Flow rules do not allow emitting from a
                    // different context.
                    emit(withContext(Dispatchers.IO) {
                        val api = catalogApi.getGenreDetail(
                            PrefUtils.instance.getAccessToken(),
                            id
                        )
                        val message = api.message().toString()
                        val data = api.body()
                        // Success needs both a 2xx status and a non-null body. A 2xx response with
                        // an empty body reaches the else branch, skips the error block, and emits
                        // null.
                        if (api.isSuccessful && data != null) {
                            // Save to cache if first page
                            if (!id.isNullOrEmpty() && page == 1) {
                                // Overwrites the entry keyed by the bare id with the whole
                                // BaseModel as JSON. The next call parses this entry in its cache
                                // step.
                                CacheUtils.instance.putDataToCache(
                                    LocalCacheData(
                                        id,
                                        gson.toJson(data)
                                    )
                                )
                            }
                            return@withContext Resource.successWithCacheFlag(data, message, fromCache)
                        } else {
                            var errorMessage: String? = null
                            // The error body is read into a string once here and then reused for
                            // both the analytics event and the ApiError.
                            if (!api.isSuccessful && api.errorBody() != null) {
                                errorMessage = api.errorBody()?.string()
                                var apiErrorMessage = api.message().toString()
                                // Example: a 404 keeps its HTTP status message, such as "Not
                                // Found", while a 500 is shown with the app's localized
                                // general_error text instead.
                                if (api.code() == 500) {
                                    apiErrorMessage = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                                }

                                // The analytics event records the request line, the chosen
                                // message, the status code and the raw error body before the
                                // exception ends the flow.
                                val params = Bundle()
                                params.putString("api_request", api.raw().request.toString())
                                params.putString("api_error_message", apiErrorMessage)
                                params.putString("api_error_code", api.code().toString())
                                params.putString("api_error_body", errorMessage)
                                AnalyticsLogger.logEvent("api_error",params)

                                // The ApiError leaves withContext and the flow body and is handled
                                // by the catch operator below.
                                throw ApiError(apiErrorMessage, api.code(), errorMessage)

                            }
                            // A failed response that has no error body produces a null emission
                            // instead of an error.
                            null
                        }
                    })
                } else {
                    // The guest-token call succeeded but returned no token. The HTTP message
                    // becomes an ApiError that the catch operator converts.
                    throw ApiError.ofMessage(response.message())
                }
            } else {
                // The guest-token request itself failed, so no catalog call is made.
                throw ApiError.ofMessage(response.message())
            }
        } else {
            // A token is already stored, so the request goes out directly with the same success,
            // cache and error handling as the guest path.
            emit(withContext(Dispatchers.IO) {
                val api = catalogApi.getGenreDetail(
                    PrefUtils.instance.getAccessToken(),
                    id
                )

                val message = api.message().toString()
                val data = api.body()
                if (api.isSuccessful && data != null) {
                    // Save to cache if first page
                    if (!id.isNullOrEmpty() && page == 1) {
                        CacheUtils.instance.putDataToCache(
                            LocalCacheData(
                                id,
                                gson.toJson(data)
                            )
                        )
                    }
                    return@withContext Resource.successWithCacheFlag(data, message, fromCache)
                } else {
                    var errorMessage: String? = null
                    if (!api.isSuccessful && api.errorBody() != null) {
                        errorMessage = api.errorBody()?.string()
                        var apiErrorMessage = api.message().toString()
                        if (api.code() == 500) {
                            apiErrorMessage = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                        }

                        val params = Bundle()
                        params.putString("api_request", api.raw().request.toString())
                        params.putString("api_error_message", apiErrorMessage)
                        params.putString("api_error_code", api.code().toString())
                        params.putString("api_error_body", errorMessage)
                        AnalyticsLogger.logEvent("api_error",params)

                        throw ApiError(apiErrorMessage, api.code(), errorMessage)

                    }
                }
                null
            })
        }

    }.flowOn(Dispatchers.IO)
        .catch { e: Throwable ->
            if (e is ApiError) {
                // Uses the status code parsed from the error body attached to the ApiError. It
                // falls back to 0 when any link in that chain is null.
                val errorStatus = e.errorService?.httpBodyParsed?.statusCode?:0
                emit(Resource.errorWithMessage(e.message, e, errorStatus))
            } else if (e is Error) {
                // A Throwable of type Error is turned into a new Exception that keeps only its
                // message, losing the original type and stack.
                emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
            } else {
                // Any other Throwable is cast to Exception before it is wrapped.
                emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
            }
        }.asLiveData(Dispatchers.IO)

    /**
     * Same stages as getGenreDetail, but paged through queryMap, with the cache limited to the
     * first page under a key distinct from the detail entry.
     */
    fun getGenreLists(
        id: String,
        queryMap: HashMap<String, String>,
    ) : LiveData<Resource<*>?> {
        // The page is parsed when the method is called, not when the flow runs. A non-numeric
        // value throws here, outside the flow, so the catch below never sees it.
        val pageIndex = queryMap["page"]?.let {
            it.toInt()
        }
        return flow {
        // A missing page key counts as page 1. Example: with {"page": "2"} the cache is neither
        // read nor written and no loading is emitted, so going offline on page 2 always yields a
        // connection error.
        val page = pageIndex ?: 1

        // Check local cache for genre lists
        var cachedGenreLists: BaseModel<List<Channel>>? = null
        var fromCache = false
        if (!id.isNullOrEmpty() && page == 1) {
            val localCacheDao = CacheUtils.instance.getDatabase().localCacheDao()
            // Prefixing the id keeps list entries from overwriting the genre-detail entry stored
            // under the bare id.
            val datalist = localCacheDao.getCachedData("genre_lists_$id")
            datalist?.data?.let {
                if (it.isNotEmpty()) {
                    try {
                        val type = object : TypeToken<BaseModel<List<Channel>>>() {}.type
                        cachedGenreLists = gson.fromJson<BaseModel<List<Channel>>>(datalist?.data, type)
                        fromCache = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.instance)) {
            if (cachedGenreLists != null) {
                emit(Resource.success(cachedGenreLists))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }
        // Later pages skip the loading state, so observers receive only the result or the error
        // for them.
        if (page == 1) {
            emit(Resource.loading(if (fromCache) cachedGenreLists else null))
        }

        val prefUtils = PrefUtils.instance
        val token: String? = prefUtils.getAccessToken()
        if (token.isNullOrEmpty()) {
            // A guest who is not logged in and has no token is logged out, and the list flow ends
            // without a result.
            if(!prefUtils.isLoggedIn() && prefUtils.isGuestMode()){
                prefUtils.logout(context = BaseApplication.instance)
                return@flow
            }
            val jwt = AppUtils.instance.createJwtToken()
            val response = AuthRepository.instance.getGuestToken(GuestTokenRequest(jwt, "dasd"))
            if (response.isSuccessful) {
                val responseBody = (response.body() as BaseModel<LoginResponse>?)
                val accesstoken = responseBody?.data?.accessToken
                if (!accesstoken.isNullOrEmpty()) {
                    prefUtils.setAccessToken(responseBody?.data?.accessToken.toString())
                    emit(withContext(Dispatchers.IO) {
                        // The query map is forwarded unchanged, so the page number and any other
                        // filters also reach the server.
                        val api = catalogApi.getGenreLists(
                            PrefUtils.instance.getAccessToken(),
                            id,
                            queryMap
                        )
                        val message = api.message().toString()
                        val data = api.body()
                        if (api.isSuccessful && data != null) {
                            // Save to cache if first page
                            if (!id.isNullOrEmpty() && page == 1) {
                                // Only the first page is cached, so the stored list never reflects
                                // later pages. A fresh first page replaces the previous one.
                                CacheUtils.instance.putDataToCache(
                                    LocalCacheData(
                                        "genre_lists_$id",
                                        gson.toJson(data)
                                    )
                                )
                            }
                            // The flag shows whether a cached first page was shown in the loading
                            // state before this response arrived.
                            return@withContext Resource.successWithCacheFlag(data, message, fromCache)
                        } else {
                            var errorMessage: String? = null
                            if (!api.isSuccessful && api.errorBody() != null) {
                                errorMessage = api.errorBody()?.string()
                                var apiErrorMessage = api.message().toString()
                                if (api.code() == 500) {
                                    apiErrorMessage = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                                }

                                val params = Bundle()
                                params.putString("api_request", api.raw().request.toString())
                                params.putString("api_error_message", apiErrorMessage)
                                params.putString("api_error_code", api.code().toString())
                                params.putString("api_error_body", errorMessage)
                                AnalyticsLogger.logEvent("api_error",params)

                                // After analytics logging, the thrown ApiError becomes an error
                                // Resource in the catch below.
                                throw ApiError(apiErrorMessage, api.code(), errorMessage)

                            }
                            null
                        }
                    })
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            } else {
                throw ApiError.ofMessage(response.message())
            }
        } else {
            // A token is already stored, so the paged request is sent directly.
            emit(withContext(Dispatchers.IO) {
                val api = catalogApi.getGenreLists(
                    PrefUtils.instance.getAccessToken(),
                    id,
                    queryMap
                )
                val message = api.message().toString()
                val data = api.body()
                if (api.isSuccessful && data != null) {
                    // Save to cache if first page
                    if (!id.isNullOrEmpty() && page == 1) {
                        CacheUtils.instance.putDataToCache(
                            LocalCacheData(
                                "genre_lists_$id",
                                gson.toJson(data)
                            )
                        )
                    }
                    // A first-page body has already been written to the cache under the prefixed
                    // key at this point.
                    return@withContext Resource.successWithCacheFlag(data, message, fromCache)
                } else {
                    var errorMessage: String? = null
                    if (!api.isSuccessful && api.errorBody() != null) {
                        errorMessage = api.errorBody()?.string()
                        var apiErrorMessage = api.message().toString()
                        if (api.code() == 500) {
                            apiErrorMessage = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
                        }

                        val params = Bundle()
                        params.putString("api_request", api.raw().request.toString())
                        params.putString("api_error_message", apiErrorMessage)
                        params.putString("api_error_code", api.code().toString())
                        params.putString("api_error_body", errorMessage)
                        AnalyticsLogger.logEvent("api_error",params)

                        throw ApiError(apiErrorMessage, api.code(), errorMessage)

                    }
                }
                null
            })
        }

    }.flowOn(Dispatchers.IO)
        .catch { e: Throwable ->
            if (e is ApiError) {
                // Missing parsed status codes fall back to 0, the same as for genre detail.
                val errorStatus = e.errorService?.httpBodyParsed?.statusCode?:0
                emit(Resource.errorWithMessage(e.message, e, errorStatus))
            } else if (e is Error) {
                emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
            } else {
                emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
            }
        }.asLiveData(Dispatchers.IO)
    }

}
