/*
 * Emits block-list results into a FlowCollector, combining a locally cached first page with a
 * network fetch. invoke reads the cache only for page one with a non-empty key. When online it
 * emits a loading state carrying any cached data, then exactly one final result. With a stored
 * auth token the fetcher runs directly on the IO dispatcher. Otherwise guests, and users neither
 * guest nor logged in, first obtain a guest token. Offline, cached data is emitted flagged as from
 * cache, or else a connection error.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class BlockListFlow(
        private val page: Int?,
        private val cacheKey: String?,
        private val gsonHolder: GsonHolder,
        private val endpoint: String?,
        private val params: HashMap<String, String>
) {
    // Requests a guest token, stores it and then loads the block list with it
    private suspend fun fetchBlockListWithNewToken(pageNumber: Int, isData: Boolean): Resource<Any> {
        val loginResponse = AuthRepository.fetchGuestToken(
                GuestTokenRequest(
                        AppUtils.createJwtToken(),
                        "dasd"
                )
        )
        // A failed response, a null body or an empty access token all end in an ApiError built
        // from the HTTP status message.
        if (loginResponse.isSuccessful) {
            val response = loginResponse.body()
            response?.let { value ->
                if (!value.data?.accessToken.isNullOrEmpty()) {
                    PrefUtils.instance.saveAccessToken(value.data?.accessToken.toString())
                    // A plain cast is used here, so a null fetcher result throws rather than
                    // becoming the connection-error resource that invoke uses on its token path.
                    return withContext(Dispatchers.IO) {
                        @Suppress("UNCHECKED_CAST")
                        (BlockListFetcherA(
                                cacheKey, pageNumber, gsonHolder, isData, endpoint, HashMap<String, Any?>(params)
                        ).invoke() as Resource<Any>)
                    }
                }
            }
            throw ApiError.ofMessage(loginResponse.message())
        } else {
            throw ApiError.ofMessage(loginResponse.message())
        }
    }

    suspend operator fun invoke(flowCollector: FlowCollector<Resource<Any>>) {
        val pageNumber = page ?: 1
        var cacheResponse: String?
        var cacheBlockListResponse: Any? = null
        var isData = false
        // Only page one reads the cache, so later pages start with no cached data and isData
        // false; a null page counts as page one.
        if (!cacheKey.isNullOrEmpty() && pageNumber == 1){
            cacheResponse = CacheUtils.instance.database.localCacheDao().getCachedData(cacheKey)?.data
            if (!cacheResponse.isNullOrEmpty()) {
                 try {
                    cacheBlockListResponse = gsonHolder.gson.fromJson<Any>(
                            cacheResponse,
                            BlockListTypeToken().type
                    )
                    // isData turns true only after parsing succeeds; a parse exception is printed
                    // and the cache is then ignored.
                    isData = true
                } catch (exception: java.lang.Exception) {
                    exception.printStackTrace()
                }
            }
        }
        if (NetworkUtils.instance.isConnected(BaseApplication.instance)) {
            if (pageNumber == 1){
                // Page one emits loading with the parsed cache, or null, so collectors get cached
                // items before the network result; later pages skip this.
                flowCollector.emit(Resource.loading(cacheBlockListResponse))
            }
            // Example: no token and a guest gives a guest-token fetch; no token and logged in
            // clears the session; a stored token fetches directly.
            val response: Resource<Any> = if (PrefUtils.instance.authToken.isNullOrEmpty()) {
                when {
                    PrefUtils.instance.isGuest() -> fetchBlockListWithNewToken(pageNumber, isData)
                    PrefUtils.instance.isLoggedIn() -> {
                        // Logged-in user without a token: the session is cleared and nothing is emitted
                        PrefUtils.instance.clearSession(context = BaseApplication.instance)
                        return
                    }
                    else -> fetchBlockListWithNewToken(pageNumber, isData)
                }
            } else {
                // A null or non-Resource result from the fetcher becomes a connection-error
                // resource.
                withContext(Dispatchers.IO) {
                    @Suppress("UNCHECKED_CAST")
                    (BlockListFetcherA(
                            cacheKey, pageNumber, gsonHolder, isData, endpoint, HashMap<String, Any?>(params)
                    ).invoke() as? Resource<Any>) ?: Resource.errorWithMessage(Resource.connectionError)
                }
            }
            flowCollector.emit(response)
        } else {
            // Nothing was read from cache beyond page one, so offline requests for those pages
            // always emit the connection error.
            cacheBlockListResponse?.let {
                flowCollector.emit(
                        Resource.successWithCacheFlag(
                                data = it, message = null, isFromCache = true
                        )
                )
            } ?: flowCollector.emit(Resource.errorWithMessage(Resource.connectionError))
        }
    }
}
