/*
 * Loads the catalog filter list from the config API and exposes it as LiveData of Resource values.
 * The flow first checks a local cache and returns early when offline. Otherwise it emits a loading
 * state and makes sure an access token exists, requesting a guest token when needed. It then calls
 * the API and emits a success resource or throws ApiError. Exceptions thrown inside the flow reach
 * the catch block, which turns them into error resources, so observers receive errors as values
 * rather than a failed stream.
 */
package noice.app.modules.podcast.repository

import android.os.Bundle
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.podcast.model.filters.Filter
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class FiltersRepository(private var configApiInterface: CDNConfigApiInterface) : GsonHolder() {

    /**
     * The block runs when the LiveData is collected; observers see loading first and then one
     * success or error resource, or a single resource when offline.
     */
    fun getCatalogFilters() = flow {

        val page = 1
        val key: String? = null
        // Caching applies only to the first page and only with a non-empty key; the write after a
        // successful call uses the same rule.
        val shouldCache = !key.isNullOrEmpty() && page == 1
        var cachedFilters: List<Filter>? = null
        var isCacheAvailable = false
        if (shouldCache) {
            val localCacheEntity =
                CacheUtils.database.localCacheDao().getCachedData(key!!)
            val json = localCacheEntity?.data

            if (!json.isNullOrEmpty()) {
                try {
                    // TypeToken keeps the generic element type so Gson builds Filter objects
                    // instead of untyped maps.
                    val listType = object : TypeToken<List<Filter>>() {}.type
                    cachedFilters = gson.fromJson<List<Filter>>(localCacheEntity?.data, listType)
                    isCacheAvailable = true
                } catch (e: Exception) {
                    // Malformed cached JSON is logged and ignored, leaving isCacheAvailable false
                    // so the network result is still used.
                    e.printStackTrace()
                }
            }
        }
        // When offline, the flow falls back to the parsed cached filters or else a connection
        // error, and stops before any loading emission.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            if (cachedFilters != null) {
                emit(Resource.success(cachedFilters))
            } else {
                emit(Resource.errorWithMessage(Resource.CONNECTION_ERROR))
            }
            return@flow
        }

        if (page == 1) {
            // The loading state carries the cached list, which is null when nothing was read, so
            // the UI can show it while the request runs.
            emit(Resource.loading(cachedFilters))
        }

        if (PrefUtils.accessToken.isNullOrEmpty()) {
            // Without an access token a guest token is requested first
            if (PrefUtils.isLoggedOut || !PrefUtils.isGuest) {
                val guestToken = AppUtils.createJwtToken()
                val guestLoginRequest = GuestTokenRequest(guestToken, "dasd")
                val tokenResponse = AuthRepository.guestLogin(guestLoginRequest)
                // Either a failed HTTP status or a missing token in the body aborts with ApiError,
                // which the catch block turns into an error resource.
                if (!tokenResponse.isSuccessful)
                    throw ApiError.ofMessage(tokenResponse.message())
                if (tokenResponse.body()?.data?.accessToken.isNullOrEmpty())
                    throw ApiError.ofMessage(tokenResponse.message())
                // toString runs after the null-or-empty check above, so only a non-empty token
                // string is stored.
                PrefUtils.saveAccessToken(tokenResponse.body()?.data?.accessToken.toString())

                val toEmit =
                    withContext(Dispatchers.IO) {
                        val response = configApiInterface.getCatalogFilters()

                        var errorMessage = response.message().toString()
                        val pojo = response.body()
                        // Success needs both a 2xx status and a parsed body; the cache flag tells
                        // the caller whether a cached copy was parsed earlier.
                        if (response.isSuccessful && pojo != null) {

                            if (!key.isNullOrEmpty() && page == 1) {
                                val localCacheEntity = LocalCacheData(key.toString(), gson.toJson(pojo))
                                CacheUtils.putDataToCache(localCacheEntity)
                            }
                            return@withContext Resource.successWithCacheFlag(
                                pojo,
                                errorMessage,
                                isCacheAvailable
                            )
                        } else if (!response.isSuccessful && response.errorBody() != null) {
                            // The error body is read once here and the same text goes to both the
                            // analytics event and the ApiError.
                            val errorMsg = response.errorBody()?.string()

                            // For a 500 status, the HTTP reason phrase is replaced with the app's
                            // general error string, or an empty string if resources are
                            // unavailable.
                            if (response.code() == 500) {
                                errorMessage = BaseApplication.getAppContext().resources
                                    ?.getString(R.string.general_error) ?: ""
                            }

                            // The request, message, status code and raw error body are logged as
                            // an analytics event before the exception is thrown.
                            val bundle = Bundle()
                            bundle.putString("api_request", response.raw().request.toString())
                            bundle.putString("api_error_message", errorMessage)
                            bundle.putString("api_error_code", response.code().toString())
                            bundle.putString("api_error_body", errorMsg)
                            AnalyticsLogger.logEvent(
                                "api_error",
                                bundle
                            )

                            throw ApiError(errorMessage, response.code(), errorMsg)
                        }
                        // Reached for a 2xx response with no body, or a failure without an error
                        // body; an ApiError is thrown so an error resource is emitted.
                        throw ApiError.ofMessage(errorMessage)
                    }
                emit(toEmit)
            } else {
                // In any other token-less state, stored user data is cleared and the flow ends
                // after the loading emission with no result.
                PrefUtils.clearUserData(context = BaseApplication.getAppContext())
            }
        } else {
            // With a token present, the same request, caching and error handling run as on the
            // guest path, without the login step.
            val toEmit =
                withContext(Dispatchers.IO) {
                    val response = configApiInterface.getCatalogFilters()

                    var errorMessage = response.message().toString()
                    val pojo = response.body()
                    if (response.isSuccessful && pojo != null) {

                        if (!key.isNullOrEmpty() && page == 1) {
                            val localCacheEntity = LocalCacheData(key.toString(), gson.toJson(pojo))
                            CacheUtils.putDataToCache(localCacheEntity)
                        }
                        return@withContext Resource.successWithCacheFlag(
                            pojo,
                            errorMessage,
                            isCacheAvailable
                        )
                    } else if (!response.isSuccessful && response.errorBody() != null) {
                        val errorMsg = response.errorBody()?.string()

                        if (response.code() == 500) {
                            errorMessage = BaseApplication.getAppContext().resources
                                ?.getString(R.string.general_error) ?: ""
                        }

                        val bundle = Bundle()
                        bundle.putString("api_request", response.raw().request.toString())
                        bundle.putString("api_error_message", errorMessage)
                        bundle.putString("api_error_code", response.code().toString())
                        bundle.putString("api_error_body", errorMsg)
                        AnalyticsLogger.logEvent(
                            "api_error",
                            bundle
                        )

                        throw ApiError(errorMessage, response.code(), errorMsg)
                    }
                    throw ApiError.ofMessage(errorMessage)
                }
            emit(toEmit)
        }
    }.flowOn(Dispatchers.IO).catch {
        when (it) {
            is ApiError -> {
                // The status code comes from the parsed error body; for example, an ApiError built
                // only from a message has no parsed body, so 0 is passed.
                emit(
                    Resource.errorWithMessage(
                        it.message,
                        it,
                        it.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            }
            is Error -> {
                // An Error is wrapped in a new Exception that keeps only its message text; the
                // original stack trace is not passed on.
                val thr = Exception(it.message.toString())
                emit(Resource.errorWithMessage(it.message.toString(), thr))
            }
            else -> {
                emit(Resource.errorWithMessage(it.message.toString(), it as Exception))
            }
        }
    }.asLiveData(Dispatchers.IO)
}
