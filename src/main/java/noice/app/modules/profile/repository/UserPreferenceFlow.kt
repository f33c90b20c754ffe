/*
 * Builds a flow that serves the user preference by reading any cached JSON first. Offline, it
 * emits the cached value or an error. Online, it emits a loading state and then the network
 * result. Without an access token, it either clears a guest session and stops, or obtains and
 * saves a new guest token before fetching. The network call runs on the IO dispatcher through
 * fetchUserPreference, and its failures propagate out of the flow.
 */
package noice.app.modules.profile.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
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

internal fun ProfileRepository.getUserPreferenceFlow(
    caching: Int?,
    cacheKey: String?,
    gson: GsonHolder,
    userId: String?
): Flow<Resource<Any?>?> = flow {
    // A null caching flag defaults to 1, which enables both reading and writing the cache.
    val caching = caching ?: 1
    var cacheData: Any? = null
    var isUsingCache = false

    if (!cacheKey.isNullOrEmpty() && caching == 1) {
        val localCacheData =
            CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
        val dataResource: String? = localCacheData?.data

        if (!dataResource.isNullOrEmpty()) {
            try {
                val gsonBuilding = gson.gson
                // With Any? as the target type, Gson yields generic maps, lists and primitives
                // rather than a typed model.
                val type = object : TypeToken<Any?>() {}.type

                cacheData = gsonBuilding.fromJson(dataResource, type)

                isUsingCache = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Offline, the flow ends after a single emission: the cached data as a success, or else a
    // connection error.
    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getTag())) {
        if (cacheData != null)
            emit(Resource.success(cacheData))
        else
            emit(Resource.errorWithMessage(Resource.connectionError))

        return@flow
    }

    if (caching == 1) {
        emit(Resource.loading(cacheData))
    }

    var token = PrefUtils.accessToken
    if (token.isNullOrEmpty()) {
        val pref = PrefUtils
        // A guest whose token is gone has the session cleared, and the flow ends with nothing
        // emitted beyond any loading state.
        if (!pref.isLoggedIn && pref.hasGuestSession()) {
            pref.clearSession(context = BaseApplication.getTag())
            return@flow
        }
        val newGuestTokenResponse = AuthRepository.requestGuestToken(
            GuestTokenRequest(AppUtils.generateGuestToken(), "dasd")
        )
        if (newGuestTokenResponse.isSuccessful) {
            val baseModel = newGuestTokenResponse.body() as? BaseModel<*>
            val loginResponse = baseModel?.data as? LoginResponse
            token = loginResponse?.accessToken

            if (!token.isNullOrEmpty()) {
                PrefUtils.saveAccessToken(token)
                emit(
                    withContext(Dispatchers.IO) {
                        fetchUserPreference(cacheKey, caching, gson, isUsingCache, userId)
                    }
                )
            } else {
                // A successful response without a token and a failed request both end the flow
                // with an ApiError carrying the HTTP message.
                throw ApiError.ofMessage(newGuestTokenResponse.message())
            }
        } else {
            throw ApiError.ofMessage(newGuestTokenResponse.message())
        }
    } else {
        emit(
            withContext(Dispatchers.IO) {
                fetchUserPreference(cacheKey, caching, gson, isUsingCache, userId)
            }
        )
    }
}
