/*
 * Builds the stream of states for one page of coin wallet history and emits them into the
 * collecting flow. It first tries to parse a cached copy of page one, then checks connectivity.
 * Online, it emits loading with that cached model and then the result of
 * CoinWalletHistoryNetworkLoader. If there is no access token, it first fetches a guest token, or
 * ends the session when onboarding is done and no guest account exists. Offline, it emits the
 * cached data as success or a connection error.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinModelWithPagination
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

suspend fun FlowCollector<Resource<*>?>.coinWalletHistoryResource(
    page: Int?,
    cacheKey: String?,
    forceRefresh: Boolean,
    gsonHolder: GsonHolder,
    repository: CoinsRepository,
    callbacks: Map<*, *>
) {
    // A null page counts as page 1, so it also gets the cache read and the loading emission.
    val currentPage = page ?: 1
    var cachedData: Any? = null
    var hasCachedData = false

    // Only the first page is served from the local cache, and only when no refresh is forced
    if (!cacheKey.isNullOrEmpty() && currentPage == 1 && !forceRefresh) {
        val cacheCallback = CacheUtils.instance.database.localCacheDao().getCachedData(cacheKey)
        val data = cacheCallback?.data
        if (!data.isNullOrEmpty()) {
            try {
                val type = object : TypeToken<BaseModel<CoinModelWithPagination>>() {}.type
                // If parsing fails, the exception is only printed; cachedData stays null and
                // hasCachedData false, so the rest runs as if nothing was cached.
                cachedData = gsonHolder.gson.fromJson<Any>(cacheCallback?.data, type)
                hasCachedData = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val isConnected = NetworkUtils.instance.isConnected(BaseApplication.appContext)
    if (isConnected) {
        if (currentPage == 1) {
            // Only page 1 emits loading, carrying the cached model (or null) so old data can be
            // shown while the request runs; later pages emit just the network result.
            emit(Resource.loading<Any>(cachedData))
        }

        val prefs = PrefUtils.instance
        val accessToken = prefs.accessToken
        if (!accessToken.isNullOrEmpty()) {
            // The loader runs on the IO dispatcher, and the callbacks map is flattened to strings,
            // so a null key or value becomes the text "null".
            val networkResource: Resource<Any?>? = withContext(Dispatchers.IO) {
                CoinWalletHistoryNetworkLoader(
                    cacheKey,
                    currentPage,
                    gsonHolder,
                    hasCachedData,
                    repository,
                    callbacks.entries.associate { it.key.toString() to it.value.toString() }
                ).load()
            }
            emit(networkResource)
        } else if (!prefs.hasGuestAccount && prefs.isOnboardingDone) {
            // A missing token after onboarding, with no guest account, means the session is lost,
            // so stored user data is cleared before the error is thrown.
            prefs.clearUserDataOnLogout(context = BaseApplication.appContext)
            // The session is gone, so the collector gets an error instead of waiting on loading
            throw ApiError.ofMessage("User session ended")
        } else {
            // No access token yet: obtain a guest token before loading the history
            val jwtToken = AppUtils.createJwtToken()
            val request = GuestTokenRequest(jwtToken, "dasd")
            val response = AuthRepository.fetchGuestToken(request)
            if (response.isSuccessful) {
                val model = response.body()
                val data = model?.data
                val token = data?.accessToken
                // A successful HTTP response without a token is still treated as a failure, and
                // the response message is reported.
                if (token.isNullOrEmpty()) {
                    throw ApiError.ofMessage(response.message())
                }

                // Saving the token means the next collection of this flow takes the first branch
                // instead of requesting a guest token again.
                prefs.accessToken = token

                val loadedResource: Resource<Any?>? = withContext(Dispatchers.IO) {
                    CoinWalletHistoryNetworkLoader(cacheKey, currentPage, gsonHolder, hasCachedData, repository, callbacks.entries.associate { it.key.toString() to it.value.toString() }).load()
                }
                emit(loadedResource)
            } else {
                throw ApiError.ofMessage(response.message())
            }
        }
    } else if (cachedData != null) {
        // Offline and on page 1 with a parsed cache, the cached model is emitted as success; on
        // any later page cachedData is always null, so the flow falls through to the connection
        // error.
        emit(Resource.success<Any>(cachedData))
    } else {
        emit(
            Resource.errorWithMessage<Any>(
                Resource.Companion.connectionError
            )
        )
    }
}
