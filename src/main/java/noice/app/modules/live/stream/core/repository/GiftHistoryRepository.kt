/*
 * Fetches one account's gift history as a flow of Resource states. The flow checks connectivity,
 * emits a loading state, and makes sure an access token exists, requesting a guest token when none
 * is stored. It then calls the API on the IO dispatcher and emits the outcome. HTTP failures that
 * carry an error body are logged to analytics and thrown as ApiError. The trailing catch turns
 * every thrown failure into an error Resource, so collectors receive errors as values and not as
 * exceptions.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.gift.history.GiftHistory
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

/**
 * Extends GsonHolder to get the shared gson instance, which this code uses to read and write
 * cached JSON.
 */
class GiftHistoryRepository : GsonHolder() {

    /**
     * The upstream runs on Dispatchers.IO because of flowOn. The map is passed unchanged to
     * AuthRepository.getGiftHistory together with the id. A normal online run emits loading first
     * and then one result or one error.
     */
    fun getGiftHistory(
        id: String,
        map: HashMap<String, Any?>
    ): Flow<Resource<BaseModel<List<GiftHistory>>>?> = flow {

        // This request has no paging and no cache key
        val page: Int? = null
        val cacheKey: String? = null
        val gsonHolder: GsonHolder = this@GiftHistoryRepository

        // A null page is treated as page 1, so the first-page steps below (cache lookup, loading
        // emission) apply.
        val pageNumber = page ?: 1

        // ── 1. Check cache first ──────────────────────────────────────────────
        var cachedData: BaseModel<List<GiftHistory>>? = null
        var hasCache = false

        if (!cacheKey.isNullOrEmpty() && pageNumber == 1) {
            val localCacheData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
            val cacheJson = localCacheData?.data
            if (!cacheJson.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<BaseModel<List<GiftHistory>>>() {}.type
                    cachedData = gsonHolder.gson.fromJson(cacheJson, type)
                    hasCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // ── 2. No internet → return cache or error ────────────────────────────
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.tag)) {
            if (cachedData != null) {
                emit(Resource.success(cachedData))
            } else {
                emit(Resource.errorWithMessage(message = Resource.connectionError))
            }
            return@flow
        }

        // ── 3. Emit loading state (with cache data if available) ──────────────
        if (pageNumber == 1) {
            // Loading carries whatever cached data was found so the UI can show it while the
            // request runs.
            emit(Resource.loading(cachedData))
        }

        // ── 4. Ensure session ─────────────────────────────────────────────────
        if (PrefUtils.getAccessToken().isNullOrEmpty()) {
            // A logged-in, non-guest user whose session has expired is signed out and the flow
            // ends, so collectors see only the loading state.
            if (!PrefUtils.isGuestSession() && PrefUtils.hasExpiredSession()) {
                PrefUtils.clearSession(context = BaseApplication.tag)
                return@flow
            }
            // With no stored token, a guest token is requested using a newly created JWT. A failed
            // response or an empty token throws ApiError, which the catch below turns into an
            // error Resource.
            val jwt  = AppUtils.createJwtToken()
            val resp = AuthRepository.getGuestToken(GuestTokenRequest(jwt, "dasd"))
            if (!resp.isSuccessful) throw ApiError.ofMessage(resp.message())
            val accessToken = resp.body()?.data?.accessToken
            if (!accessToken.isNullOrEmpty()) {
                PrefUtils.setAccessToken(accessToken.toString())
            } else {
                throw ApiError.ofMessage(resp.message())
            }
        }

        // ── 5. Fetch from API on IO thread ────────────────────────────────────
        val result: Resource<BaseModel<List<GiftHistory>>>? = withContext(Dispatchers.IO) {
            val response = AuthRepository.getGiftHistory(id, map)
            var message = response.message().toString()
            val body    = response.body()

            // There are three outcomes. A success with a body becomes a success Resource flagged
            // with whether cache existed. A failure with an error body is logged and thrown. Any
            // other case, such as a success with a null body, yields null.
            when {
                response.isSuccessful && body != null -> {
                    // ✅ API success — save to cache and return data
                    if (!cacheKey.isNullOrEmpty() && pageNumber == 1) {
                        CacheUtils.putDataToCache(
                            LocalCacheData(cacheKey.toString(), gsonHolder.gson.toJson(body))
                        )
                    }
                    Resource.successWithCacheFlag(body, message, hasCache)
                }
                !response.isSuccessful && response.errorBody() != null -> {
                    // ❌ API error — log and throw
                    val errorBody = response.errorBody()?.string()
                    // For status 500, the server message is replaced by the localized general
                    // error string. If resources are unavailable, it becomes an empty string.
                    if (response.code() == 500) {
                        message = BaseApplication
                            .tag.resources?.getString(R.string.general_error) ?: ""
                    }
                    val bundle = Bundle().apply {
                        putString("api_request",      response.raw().request.toString())
                        putString("api_error_message", message)
                        putString("api_error_code",    response.code().toString())
                        putString("api_error_body",    errorBody)
                    }
                    // The request, message, code and raw error body are logged before throwing, so
                    // analytics captures every failed call that has an error body.
                    AnalyticsLogger.logEvent("api_error", bundle)
                    throw ApiError(message, response.code(), errorBody)
                }
                else -> null
            }
        }
        // result may be null, and collectors then receive a null item instead of a Resource.
        emit(result)

    }.flowOn(Dispatchers.IO)
        .catch { ex ->
            when (ex) {
                is ApiError -> {
                    // HTTP errors, status code taken from the parsed error body
                    val errorCode = ex.errorService?.httpBodyParsed?.statusCode ?: 0
                    // The error code comes from the parsed error body's statusCode and falls back
                    // to 0 when any part of that chain is null.
                    emit(Resource.errorWithMessage(
                        message = ex.message,
                        throwable = ex,
                        errorCode = errorCode
                    ))
                }
                is Error -> {
                    // Runtime errors, wrapped in an Exception
                    emit(Resource.errorWithMessage(
                        message = ex.message.toString(),
                        throwable = Exception(ex.message.toString())
                    ))
                }
                else -> {
                    // Unexpected exceptions
                    emit(Resource.errorWithMessage(
                        message = ex.message.toString(),
                        throwable = ex as Exception
                    ))
                }
            }
        }
}
