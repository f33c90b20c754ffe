/*
 * Emits the result of validating a coin transaction as `Resource` values into the calling flow. In
 * mode 1, which is also used when mode is null, it reads a cached response for the key, parses it
 * and shows it in a loading state. When offline it emits that cached copy or a connection error
 * and stops. Otherwise it makes sure an access token exists, fetching and storing a guest token if
 * needed. Then it runs `validateTransactionFlowA` on the IO dispatcher and emits what that
 * returns.
 */
package noice.app.modules.coins.repository

import java.lang.reflect.Type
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
import com.google.gson.JsonObject

internal suspend fun FlowCollector<Resource<*>?>.validateTransactionFlow(
    mode: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    repository: CoinsRepository,
    body: JsonObject,
) {
    // Mode 1 reads the local cache first and shows it while loading
    val finalMode = mode ?: 1
    // The cache is consulted only for a non-empty key in mode 1; any other mode leaves
    // `cachedResult` null.
    val cachedData = if (!cacheKey.isNullOrEmpty() && finalMode == 1) {
        CacheUtils.database.localCacheDao().getCachedData(cacheKey)
    } else {
        null
    }

    // Both a missing entry and an empty data string count as no cache.
    val hasCachedData = cachedData?.data?.isNotEmpty() == true
    var isCacheLoaded = false
    // A parse failure is swallowed, so `cachedResult` stays null and `isCacheLoaded` stays false,
    // exactly as if nothing were cached.
    val cachedResult = if (hasCachedData) {
        try {
            val type: Type = ValidateTransactionResponseToken().type
            val parsed = gsonHolder.gson.fromJson<Any?>(cachedData?.data, type)
            isCacheLoaded = true
            parsed
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } else {
        null
    }

    // Offline means exactly one emission and no network request.
    if (!NetworkUtils.isNetworkAvailable(BaseApplication.application)) {
        if (cachedResult != null) {
            emit(Resource.success(cachedResult))
        } else {
            emit(Resource.errorWithMessage<Any>(Resource.connectionError))
        }
        return
    }

    // Only mode 1 emits loading; other modes show the collector just the final result.
    if (finalMode == 1) {
        emit(Resource.loading(cachedResult))
    }

    val hasAccessToken = !PrefUtils.getAccessToken().isNullOrEmpty()
    if (!hasAccessToken) {
        // On this logout path nothing more is emitted, so in mode 1 the collector's last value is
        // the loading one.
        if (!PrefUtils.isValidGuest() && PrefUtils.hasConfiguredApp()) {
            PrefUtils.logout(context = BaseApplication.application)
            return
        }

        val tokenResponse = AuthRepository.requestGuestToken(
            GuestTokenRequest(
                registrationToken = AppUtils.createJwtToken(),
                password = "dasd",
            )
        )

        // Token failures are thrown out of the flow to its collector instead of being emitted.
        if (!tokenResponse.isSuccessful) {
            throw ApiError.Companion.ofMessage(tokenResponse.message())
        }

        val token = tokenResponse.body()?.data?.accessToken
        if (token.isNullOrEmpty()) {
            throw ApiError.Companion.ofMessage(tokenResponse.message())
        }

        PrefUtils.setAccessToken(token)
        // The work runs inside `withContext`, and `emit` is called after it returns, because a
        // flow must emit from the collector's own context.
        val result = withContext(Dispatchers.IO) {
            validateTransactionFlowA(cacheKey, finalMode, gsonHolder, isCacheLoaded, repository, body)
        }
        emit(result)
        return
    }

    val result = withContext(Dispatchers.IO) {
        validateTransactionFlowA(cacheKey, finalMode, gsonHolder, isCacheLoaded, repository, body)
    }
    emit(result)
}
