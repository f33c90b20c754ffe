/*
 * Loads a paged follower list as LiveData of Resource by combining a local cache for the first
 * page with a network fetch. getFollowers reads the cache, stops early when offline, emits
 * loading, makes sure a user token exists, then runs remoteFetch on the IO dispatcher. remoteFetch
 * stores first-page responses in the cache and throws an ApiError on HTTP failure, and the catch
 * block in getFollowers turns thrown errors into error resources.
 */
package noice.app.modules.follow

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
import noice.app.modules.onboarding.models.GuestTokenRequest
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

class FollowApiRepository : GsonHolder() {

    fun getFollowers(map: HashMap<String, String>, cachingConstant: String): LiveData<Resource<Any>?> {
        // A missing or non-numeric "page" gives null, which later counts as page 1 for caching and
        // fetching. For example, "abc" becomes null, and "3" becomes 3, which skips both the cache
        // read and the loading emission.
        val page: Int? = if (map["page"] != null) map["page"]!!.toIntOrNull() else null
        return flow {
            var isCacheAvailable = false
            var responseData: Any? = null

            // cached data is only read for the first page
            if (cachingConstant.isNotEmpty() && (page ?: 1) == 1) {
                CacheUtils.getDatabase().localCacheDao().getCachedData(cachingConstant)?.let {
                    if (it.data.isNullOrEmpty().not()) {
                        try {
                            // If parsing fails, responseData stays null and isCacheAvailable stays
                            // false, so the cached entry is ignored and the network path decides
                            // the result.
                            responseData = gson.fromJson<BaseModel<List<FollowUser>>>(it.data, object : TypeToken<BaseModel<List<FollowUser>>>() {}.type)
                            isCacheAvailable = true
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }

            // Only an explicit false counts as offline. In that case cached data, if any, is
            // returned as success, otherwise a connection error is emitted, and no request is
            // made.
            if (NetworkUtils.instance.isNetworkAvailable(BaseApplication.instance) == false) {
                if (responseData != null) {
                    emit(Resource.success(responseData))
                } else {
                    emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return@flow
            }

            if (page == null || (page == 1)) {
                // The loading state carries any cached first page so it can be shown while the
                // request runs. Later pages emit no loading state.
                emit(Resource.loading(responseData))
            }

            // With no stored token, a logged-in non-guest user is logged out and the flow ends
            // without emitting a result. Otherwise a guest token is fetched and stored before
            // remoteFetch runs.
            if (PrefUtils.instance.getUserToken().isNullOrEmpty()) {
                if (PrefUtils.instance.isGuestUser() == false && PrefUtils.instance.isLoggedIn()) {
                    PrefUtils.instance.logout(context = BaseApplication.instance)
                    return@flow
                } else {
                    val responseLogin = AuthRepository.instance.fetchGuestToken(GuestTokenRequest(AppUtils.generateGuestToken(), "dasd"))
                    if (responseLogin.isSuccessful == false) {
                        throw ApiError.ofMessage(responseLogin.message())
                    }
                    var userToken = ""
                    responseLogin.body()?.let {
                        userToken = it.data?.accessToken ?: ""
                    }
                    // A successful guest-token response with a missing or empty access token is
                    // treated the same as a failed request.
                    if (userToken.isNullOrEmpty()) {
                        throw ApiError.ofMessage(responseLogin.message())
                    }
                    PrefUtils.instance.setUserToken(userToken)
                }
            }

            val result = withContext(Dispatchers.IO) {
                remoteFetch(cachingConstant, page ?: 1, map, isCacheAvailable)
            }
            emit(result)

        }.flowOn(Dispatchers.IO)
            .catch {
                // ApiError keeps the status code from the parsed error body, or 0 if there is
                // none. An Error is wrapped in a new Exception, and any other throwable is cast to
                // Exception.
                when (it) {
                    is ApiError -> {
                        emit(Resource.errorWithMessage(it.message, it, it.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage(it.message.toString(), Exception(it.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage(it.message.toString(), (it as Exception)))
                    }
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Returns a success resource, or throws ApiError when the response failed and has an error
     * body. It returns null when the response succeeds with a null body or fails without an error
     * body.
     */
    private suspend fun remoteFetch(cachingConstant: String, page: Int, map: HashMap<String, String>, isCacheAvailable: Boolean): Resource<Any>? {
        val response = AuthRepository.instance.fetchAuthResponse(map)
        var resource: Resource<Any>? = null
        var message = response.message().toString()
        val data = response.body()
        if (response.isSuccessful && data != null) {
            //storing data in cache if cachingConstant not empty and on pageNumber 1
            if (!cachingConstant.isNullOrEmpty() && page == 1) {
                // Only first-page responses are cached, so the cache read in getFollowers always
                // finds page-one data.
                CacheUtils.instance.putDataToCache(LocalCacheData(cachingConstant, gson.toJson(data)))
            }
            resource = Resource.successWithCacheFlag(data, message, isCacheAvailable)
        } else if (response.isSuccessful.not() && response.errorBody() != null) {
            val error = response.errorBody()?.string()
            // A 500 response replaces the server message with the general error string. Other
            // codes keep the response message.
            if (response.code() == 500) {
                //only for 500 code message change
                message = BaseApplication.instance.resources?.getString(R.string.general_error) ?: ""
            }
            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", message)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", error)
            // The error is logged with the request, message, code and body before the throw, so it
            // is recorded even though the caller only sees the mapped error.
            AnalyticsLogger.logEvent("api_error", bundle)

            throw ApiError(message, response.code(), error)
        }
        return resource
    }
}
