/*
 * Emits user details for a user id into a flow collector, combining a locally cached copy with a
 * network fetch. When the refresh flag is 1 and a cache key is given, the cached JSON is parsed as
 * BaseModel<User> and becomes the loading payload. Online, a loading resource is emitted first, a
 * guest access token is obtained if none is stored, and then userDetailsCacheFetch runs on the IO
 * dispatcher. Offline, the parsed cache becomes a success resource, or an error with the default
 * message when there is none.
 */
package noice.app.modules.profile.repository

import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class UserDetailsByIdFlow constructor(
    private val refreshFlag: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val repository: ProfileRepository,
    private val userId: String?,
    private val params: HashMap<String, String>?
) {
    suspend operator fun invoke(callback: FlowCollector<noice.app.rest.Resource<Any?>?>) {
        var data: noice.app.rest.Resource<Any?>?
        var cloud: Any? = null
        var loadingResponse: Any? = null
        var fromCache = false
        // A null refresh flag counts as 1, which turns on both the cache read and the loading
        // emission; any other value skips both.
        val intValue = refreshFlag ?: 1
        if(!cacheKey.isNullOrEmpty() && intValue == 1) {
            val cache = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
            // A missing row or an empty data string skips parsing, so cloud stays null and
            // fromCache stays false.
            if (!cache?.data.isNullOrEmpty()) {
                val localData = cache?.data
                try {
                    val type: Type = UserDetailsByIdTypeToken().type
                    cloud = gsonHolder.getGson().fromJson(localData, type)
                    fromCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    cloud = null
                }
                loadingResponse = cloud
            }
        }
        val prefs = PrefUtils.instance


        if (NetworkUtils.instance.isConnected(BaseApplication.tag)) {
            if (intValue == 1) {
                // The loading value is the parsed cache, or null when there was none.
                callback.emit(noice.app.rest.Resource.loading(loadingResponse))
            }
            when {
                // Without an access token a logged-in user's session is cleared; otherwise a guest token is fetched first
                prefs.getAccessToken().isNullOrEmpty() -> {
                    // A logged-in, non-guest user with no token has their session cleared, and the
                    // call returns with no final emission after the loading value.
                    if (!prefs.isGuest() && prefs.isLoggedIn()) {
                        prefs.clearSession(context = BaseApplication.tag)
                        return
                    }
                    // The guest token is requested with a locally generated JWT; a failed call or
                    // an empty token ends the collection with an ApiError before any detail fetch.
                    val jwtToken = AppUtils.generateGuestToken()
                    val response = AuthRepository.instance.getGuestToken(
                        GuestTokenRequest(jwtToken, "dasd")
                    )

                    if (response.isSuccessful) {
                        val loginResponse = response.body() as BaseModel<LoginResponse>?
                        val accessToken = loginResponse?.data?.accessToken
                        if(!accessToken.isNullOrEmpty()) {
                            prefs.setAccessToken(accessToken.toString())
                        } else {
                            throw ApiError.ofMessage(response.message())
                        }
                    } else {
                        throw ApiError.ofMessage(response.message())
                    }


                    // This fetch runs only after the new guest token has been saved to prefs.
                    data = withContext(Dispatchers.IO) {
                        userDetailsCacheFetch(cacheKey, intValue, gsonHolder, fromCache, repository, userId, params)
                    }
                }
                else -> {
                    data = withContext(Dispatchers.IO) {
                        userDetailsCacheFetch(cacheKey, intValue, gsonHolder, fromCache, repository, userId, params)
                    }
                }
            }
        } else {
            // Offline, cloud is non-null only if the cache was read and parsed, which needs the
            // refresh flag to be 1; for example, refresh flag 0 while offline always produces the
            // error resource.
            if(cloud != null) {
                data = noice.app.rest.Resource.success(cloud)
            } else {
                data = noice.app.rest.Resource.errorWithMessage(message = noice.app.rest.Resource.getDefaultMessage())
            }
        }
        // A single final emission, so each call sends a collector at most two values.
        callback.emit(data)
    }
}
