/*
 * Loads the details of one transaction and emits them to a flow collector, falling back to a
 * cached copy when the device is offline. When the mode is 1 and a cache key is given, the cache
 * is read first, because both the offline branch and the loading emission use that parsed value.
 * After the network check, an access token is ensured, and a guest token is fetched if none is
 * stored. fetchTransactionDetails then runs on the IO dispatcher, and its result is emitted.
 */
package noice.app.modules.coins.repository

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

class TransactionDetailsFlowTask(
    private val fetchMode: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val repository: CoinsRepository,
    private val transactionId: String
) {
    suspend fun execute(collector: FlowCollector<Resource<*>?>) {
        // A null fetchMode counts as mode 1, the only mode that reads the cache and emits a
        // loading state.
        val mode = fetchMode ?: 1
        var cachedResult: Any? = null
        var hasCachedData = false
        if (!cacheKey.isNullOrEmpty() && mode == 1) {
            val cachedData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
            // A missing or empty cached string skips parsing, so cachedResult stays null and
            // hasCachedData stays false.
            if (!cachedData?.data.isNullOrEmpty()) {
                try {
                    val type = TransactionDetailsTypeToken().type
                    cachedResult = gsonHolder.gson.fromJson<Any?>(cachedData?.data, type)
                    // The flag is set only after a successful parse, and it is passed on to
                    // fetchTransactionDetails.
                    hasCachedData = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On a parse failure the cache counts as absent, so an offline caller receives
                    // the no-network error.
                    cachedResult = null
                }
            }
        }

        // Offline: serve the cached copy if there is one, otherwise report the missing connection
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.tag)) {
            if (cachedResult != null) {
                collector.emit(Resource.success(cachedResult))
                return
            }
            collector.emit(Resource.error<Any>(Resource.noNetworkMessage))
            return
        }

        // Other modes emit no loading state, so the collector sees only the final result.
        if (mode == 1) {
            collector.emit(Resource.loading(cachedResult))
        }

        if (PrefUtils.accessToken.isNullOrEmpty()) {
            // A logged-in user who is not a guest but has no token is logged out, and nothing is
            // emitted.
            if (!PrefUtils.isGuestUser() && PrefUtils.isLoggedIn()) {
                PrefUtils.logout(context = BaseApplication.tag)
                return
            }
            // No token yet: obtain a guest token before requesting the details
            val request = GuestTokenRequest(AppUtils.createJwtToken(), "dasd")
            val tokenResponse = AuthRepository.getGuestToken(request)
            // A failed token request throws ApiError out of execute instead of emitting an error
            // resource, so the caller must handle it.
            if (!tokenResponse.isSuccessful) {
                throw ApiError.fromMessage(tokenResponse.message())
            }
            val accessToken = tokenResponse.body()?.data?.accessToken
            if (accessToken.isNullOrEmpty()) {
                throw ApiError.fromMessage(tokenResponse.message())
            }
            // The guest token is saved to PrefUtils before the fetch runs.
            PrefUtils.accessToken = tokenResponse.body()?.data?.accessToken.toString()
            val result = withContext(Dispatchers.IO) {
                fetchTransactionDetails(
                    cacheKey, mode, gsonHolder, hasCachedData, repository, transactionId
                )
            }
            collector.emit(result)
            return
        }

        // With a token already stored, the same fetch performs the request.
        val result = withContext(Dispatchers.IO) {
            fetchTransactionDetails(
                cacheKey, mode, gsonHolder, hasCachedData, repository, transactionId
            )
        }
        collector.emit(result)
    }
}
