/*
 * Builds a cold Flow that emits configuration data, using a locally cached copy when there is one.
 * It first reads and parses the cache entry for cacheKey, then checks connectivity. Offline, it
 * emits the cached value or a connection error and stops. Online, it emits a loading state
 * carrying any cached value, then runs ConfigurationFetcher on the IO dispatcher. When no access
 * token is stored, it first obtains a guest token, so each fetch runs with a stored token.
 * Failures while getting the guest token are thrown to the collector rather than emitted.
 */
package noice.app.modules.live.repository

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

fun ConfigurationFlow(
    forceRefreshParam: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    requestTag: String
): Flow<Resource<Any>?> = flow {

    // A null parameter is treated as 1, so a caller that passes nothing gets the cache read and
    // the loading emission.
    val forceRefresh = forceRefreshParam ?: 1
    // The cache is only read when a refresh is forced
    val cachedListData = if (cacheKey.isNullOrEmpty() || forceRefresh != 1) null else {
            CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
        }
        var cached = false
        // The cached flag turns true only when the stored JSON parses, and it is handed to the
        // fetcher as isData.
        val cachedList = if (!cachedListData?.data.isNullOrEmpty()) {
            try {
                val listType = ConfigurationResponseType().type
                gsonHolder.gson.fromJson<BaseModel<Any>>(cachedListData?.data, listType).also {
                    cached = true
                }
            }catch (e: java.lang.Exception){
                // A corrupt cache entry is only printed and then treated like an empty cache, so
                // the flow still goes on to the network.
                e.printStackTrace()
                null
            }
        } else {
            null
        }


        val tag = BaseApplication.tag
        if (!NetworkUtils.isNetworkAvailable(tag)) {
            if (cachedList != null) {
                emit(
                    Resource.success(
                        cachedList
                    )
                )
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }
        // The loading state carries the cached value, or null when nothing was cached.
        if (forceRefresh == 1) {
            emit(Resource.loading(cachedList))
        }

        // Any non-empty stored token counts as valid; its expiry is not checked here.
        val isTokenValid: Boolean = !PrefUtils.getAccessToken().isNullOrEmpty()

        if(isTokenValid) {

            emit(withContext(Dispatchers.IO) {

                ConfigurationFetcher(
                    cacheKey = cacheKey,
                    page = forceRefresh,
                    gsonHolder = gsonHolder,
                    isData = cached,
                    token = requestTag
                )()
            })
        }else{
            // A logged-in non-guest user with no token is logged out, and the flow ends without
            // emitting anything further.
            if(!PrefUtils.isGuest() && PrefUtils.isLoggedIn()){
                PrefUtils.logout(context = BaseApplication.tag)
                return@flow
            }
            val jwtToken = AppUtils.createJwtToken()
            val loginRequest = GuestTokenRequest(
                jwtToken,
                "dasd",
            )

            val loginResponse = AuthRepository.getGuestToken(loginRequest)

            if (loginResponse.isSuccessful) {

                val loginRes = loginResponse.body() as BaseModel<LoginResponse>?

                val token = loginRes?.data?.accessToken

                // A successful response that carries no access token is turned into an ApiError
                // with the HTTP message.
                if (token.isNullOrEmpty())
                    throw ApiError.ofMessage(loginResponse.message())
                // The token is saved before the fetch, so later reads of PrefUtils.getAccessToken
                // find it.
                PrefUtils.setAccessToken(token.toString())

                emit(withContext(Dispatchers.IO) {

                    ConfigurationFetcher(
                        cacheKey = cacheKey,
                        page = forceRefresh,
                        gsonHolder = gsonHolder,
                        isData = cached,
                        token = requestTag
                    )()
                })

            }
            else
                throw ApiError.ofMessage(loginResponse.message())
        }

    }
