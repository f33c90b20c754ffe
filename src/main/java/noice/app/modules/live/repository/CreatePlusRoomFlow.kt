/*
 * Turns a request to create a plus room into values emitted to a flow collector. emitTo first
 * reads an optional cached copy under cacheKey. Offline, it answers from that copy or with a
 * connection error. Otherwise it emits a loading state and makes sure an access token exists,
 * fetching a guest token if needed. It then runs requestPlusRoom on the IO dispatcher and emits
 * its result. requestPlusRoom calls the repository, writes successful bodies back under the same
 * key and turns error responses into a logged ApiError.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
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
 * limit acts as the cache switch: only the value 1 (or null, which counts as 1) enables the cache
 * read, the cache write and the loading emission.
 */
class CreatePlusRoomFlow(
    private val limit: Int?,
    private val cacheKey: String?,
    private val gsonHolder: GsonHolder,
    private val request: CreateRoomRequest,
) {
    /**
     * Emits at most two values, an optional loading state and then the request result, and exactly
     * one when offline; ApiError from the guest-token or room request propagates to the collecting
     * flow.
     */
    suspend fun emitTo(collector: FlowCollector<Resource<BaseModel<LiveRoom>>?>) {
        // Example: a null limit gives 1, so caching is on; a limit of 0 gives 0, and the cache is
        // neither read nor written.
        val isMobileDcEnable = limit ?: 1
        var data: BaseModel<LiveRoom>? = null
        var isCached = false

        // A null or empty key skips the lookup, leaving data null and isCached false.
        if (!cacheKey.isNullOrEmpty() && isMobileDcEnable == 1) {
            val cacheDao = CacheUtils.instance.database.localCacheDao()
            val localCacheData = cacheDao.getCachedData(cacheKey)
            val json = localCacheData?.data
            if (!json.isNullOrEmpty()) {
                // A broken cache entry is ignored and the room is fetched again
                try {
                    val type = CreatePlusRoomTypeToken().type
                    data = gsonHolder.gson.fromJson(json, type)
                    // Set only after a successful parse; the flag is later passed on as the cache
                    // flag of the success result.
                    isCached = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Offline, the cached value goes out as a plain success instead of a loading state, and no
        // request is attempted.
        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.tag)) {
            if (data != null) {
                val cacheRes = Resource.success(data)
                collector.emit(cacheRes)
            } else {
                collector.emit(
                    Resource.errorWithMessage(
                        Resource.connectionError,
                    ),
                )
            }
            return
        }

        if (isMobileDcEnable == 1) {
            // The loading state carries the cached data, which may be null, while the request
            // runs.
            collector.emit(Resource.loading(data))
        }

        val tokenFromPref = PrefUtils.instance.accessToken

        if (tokenFromPref.isNullOrEmpty()) {
            // A logged-in user with no stored token has its session cleared and receives nothing
            // after the loading state.
            if (PrefUtils.instance.isLoggedIn && !PrefUtils.instance.isGuest()) {
                PrefUtils.instance.clearSession(context = BaseApplication.tag)
                return
            }

            // Without a stored token a guest token is fetched first
            val jsonToken = AppUtils.instance.createJwtToken()
            val guestTokenRequest = GuestTokenRequest(jsonToken, "dasd")

            val guestResponse = AuthRepository.instance.getGuestToken(guestTokenRequest)

            // A failed guest response, or one without a token, aborts with ApiError before any
            // room request and leaves the stored token unchanged.
            if (!guestResponse.isSuccessful) {
                throw ApiError.ofMessage(guestResponse.message())
            }

            val guestModel = guestResponse.body()
            val token = guestModel?.data?.accessToken
            if (token.isNullOrEmpty()) {
                throw ApiError.ofMessage(guestResponse.message())
            }
            PrefUtils.instance.setAccessToken(token.toString())

            val result =
                withContext(Dispatchers.IO) {
                    requestPlusRoom(cacheKey, isMobileDcEnable, isCached)
                }
            collector.emit(result)
            return
        }

        val result =
            withContext(Dispatchers.IO) {
                requestPlusRoom(cacheKey, isMobileDcEnable, isCached)
            }
        collector.emit(result)
    }

    /**
     * Returns a success for a 2xx response with a body and throws ApiError for an error response
     * with an error body. Any other case, such as a 2xx with an empty body, returns null.
     */
    private suspend fun requestPlusRoom(
        cacheKey: String?,
        isMobileDcEnable: Int,
        isCached: Boolean,
    ): Resource<BaseModel<LiveRoom>>? {
        val response = AuthRepository.instance.createPlusRoom(request)
        val body = response.body()

        if (response.isSuccessful && body != null) {
            // Only fresh network bodies are written, replacing the entry under the same key that
            // emitTo reads.
            if (!cacheKey.isNullOrEmpty() && isMobileDcEnable == 1) {
                val gson = gsonHolder.gson
                val json = gson.toJson(body)
                val localCacheData = LocalCacheData(cacheKey, json)
                CacheUtils.instance.putDataToCache(localCacheData)
            }
            return Resource.successWithCacheFlag(body, response.message(), isCached)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val error = response.errorBody()?.string()
            var errorMsg = response.message()

            // For status 500 the server message is replaced by the localized general error text,
            // or an empty string if resources are unavailable.
            if (response.code() == 500) {
                errorMsg = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            }
            // The analytics event records the request line, the chosen message, the status code
            // and the raw error body before the exception is thrown.
            val params = Bundle()
            params.putString("api_request", response.raw().request.toString())
            params.putString("api_error_message", errorMsg)
            params.putString("api_error_code", response.code().toString())
            params.putString("api_error_body", error)
            AnalyticsLogger.logEvent("api_error", params)
            throw ApiError(errorMsg, response.code(), error)
        } else {
            return null
        }
    }
}
