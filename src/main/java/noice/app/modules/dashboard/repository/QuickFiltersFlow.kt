/*
 * Loads quick filters into a flow in up to three steps. First it reads the local cache, then it
 * checks the network, and then it makes sure an access token exists before the IO fetch. Each
 * collector receives an optional loading Resource and then either the fetch result or a thrown
 * ApiError. Offline runs end early with cached data or a connection error.
 */
package noice.app.modules.dashboard.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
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

/**
 * Emits the cached quick filters of the first page, then loads them from the network,
 * requesting a guest token first when no access token is stored.
 */
internal suspend fun FlowCollector<Resource<*>?>.quickFilters(
    page: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    repository: DashboardApiRepository
) {
    var apiResponse: Any? = null
    // A null page counts as page 1, so it reads the cache and emits loading.
    val index = page ?: 1
    var isCached = false

    // Page 2, for instance, skips the cache and reaches the network check with apiResponse still
    // null.
    if (!cacheKey.isNullOrEmpty() && index == 1) {
        val cache = CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
        if (!cache?.data.isNullOrEmpty()) {
            try {
                val type = QuickFiltersTypeToken().type
                apiResponse = gsonHolder.gson.fromJson(cache?.data, type)
                isCached = true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // Offline: emit the cached data or a connection error
    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getContext())) {
        if (apiResponse != null) emit(Resource.success(apiResponse))
        else emit(Resource.errorWithMessage<Any>(Resource.getConnectionError()))
        return
    } else {
        // On the first page, loading carries the cached value, or null, before the fetch. Later
        // pages emit nothing here.
        if (index == 1) emit(Resource.loading(apiResponse))
    }

    val accessToken = PrefUtils.instance.accessToken

    if (accessToken.isNullOrEmpty()) {
        // With no guest token after the first launch, the session is cleared and no fetch runs.
        if (!PrefUtils.instance.hasGuestToken() && !PrefUtils.instance.isFirstLaunch()) {
            // On the first page, the collector has then seen only the loading Resource.
            PrefUtils.instance.clearSession(context = BaseApplication.getContext())
        } else {
            // The guest login request is built from a JWT made by AppUtils and a fixed second
            // argument.
            val payload = GuestTokenRequest(AppUtils.instance.createJwtToken(), "dasd")
            val response = AuthRepository.instance.guestLogin(payload)

            // Both a failed response and an empty token abort the flow with an ApiError that holds
            // the response message.
            if (!response.isSuccessful)
                throw ApiError.fromMessage(response.message())

            if (response.body()?.data?.accessToken.isNullOrEmpty())
                throw ApiError.fromMessage(response.message())

            // The token is stored before the fetch below runs.
            PrefUtils.instance.setAccessToken(response.body()?.data?.accessToken.toString())
            // The fetch runs on the IO dispatcher, its result is emitted as is, and the parse
            // outcome isCached is passed along.
            emit(withContext(Dispatchers.IO) {
                repository.quickFiltersFetchSuspend(cacheKey, index, gsonHolder, isCached)
            })
        }
    } else {
        emit(withContext(Dispatchers.IO) {
            repository.quickFiltersFetchSuspend(cacheKey, index, gsonHolder, isCached)
        })
    }
}
