/*
 * Emits gift-list results into a flow collector as Resource values, reading the first page from
 * the local cache and otherwise loading from the network. Cached JSON for page 1 is parsed first.
 * Offline, that cached value is emitted as success, or a connection error is emitted when there is
 * none. Online, page 1 first emits a loading state carrying any cached data, then the request runs
 * on the IO dispatcher through fetchAndCache and its result is emitted. With no stored access
 * token, the session is either cleared or a guest login is made before fetching.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils
import unnamed.Utils

internal suspend fun FlowCollector<Resource<Any?>?>.fetchGifts(
    pageNumber: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    query: String?,
    options: HashMap<String, Any?>?,
    filter: String?
) {
    // A null page number counts as the first page, so null becomes 1 and the cache lookup is
    // allowed.
    val actualPage = pageNumber ?: 1
    var cachedResponse: Any? = null
    var hasCache = false
    // Only the first page is served from the local cache
    if (!cacheKey.isNullOrEmpty() && actualPage == 1) {
        val localData = CacheUtils.database
            .localCacheDao()
            .getCachedData(cacheKey)
        if (!localData?.data.isNullOrEmpty()) {
            try {
                // TypeToken keeps the generic BaseModel<List<Gift>> type at runtime; a parse
                // failure leaves hasCache false and cachedResponse null.
                val type = object : TypeToken<BaseModel<List<Gift>>>() {}.type
                cachedResponse = gsonHolder.getGson().fromJson<Any?>(
                    localData?.data,
                    type
                )
                hasCache = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    if (!NetworkUtils.isConnected(BaseApplication.getTag())) {
        if (cachedResponse != null) {
            emit(Resource.success(cachedResponse))
            return
        }
        emit(Resource.errorWithMessage(Resource.connectionError))
        return
    }
    // Later pages emit no loading state, so only page 1 shows cached data while the request runs.
    if (actualPage == 1) {
        emit(Resource.loading(cachedResponse))
    }
    if (PrefUtils.accessToken.isNullOrEmpty()) {
        // When there is no token but an unexpired guest session exists, the session is cleared and
        // this call emits nothing further.
        if (!PrefUtils.isTokenExpired && PrefUtils.isGuestSession) {
            PrefUtils.clearSession(
                context = BaseApplication.getTag()
            )
        } else {
            val token = Utils.createJwtToken()
            val guestRequest = GuestTokenRequest(
                registrationToken = token,
                password = "dasd"
            )
            val response = AuthRepository.guestLogin(guestRequest)

            if (response.isSuccessful) {
                val baseModel = response.body() as BaseModel<*>?
                val loginResponse = baseModel?.data as LoginResponse?

                if (!loginResponse?.accessToken.isNullOrEmpty()) {
                    PrefUtils.saveAccessToken(
                        (baseModel?.data as LoginResponse?)?.accessToken.toString()
                    )
                    val result = withContext(Dispatchers.IO) {
                        fetchAndCache(cacheKey, actualPage, gsonHolder, hasCache) {
                            AuthRepository.fetchGiftsAndCache(query, options, filter)
                        }
                    }
                    emit(result)
                } else {
                    // A failed login, or one that returns no token, throws ApiError with the
                    // response message instead of emitting an error resource.
                    throw ApiError.ofMessage(response.message())
                }
            } else {
                throw ApiError.ofMessage(response.message())
            }
        }
    } else {
        val result = withContext(Dispatchers.IO) {
            fetchAndCache(cacheKey, actualPage, gsonHolder, hasCache) {
                AuthRepository.fetchGiftsAndCache(query, options, filter)
            }
        }
        emit(result)
    }
}
