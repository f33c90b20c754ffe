/*
 * Builds a cold flow that deletes one reminder for the current user, with optional caching of the
 * response. It first reads any cached body, then checks connectivity: offline, it emits the cached
 * value or a connection error and stops. Online, it emits a loading state, makes sure an access
 * token exists, calls the delete endpoint on the IO dispatcher, caches a successful body and emits
 * the result. HTTP failures with an error body are logged to analytics and thrown as ApiError.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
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

internal fun removeReminderFlow(
    cacheFlag: Int?,
    cacheKey: String?,
    gsonHolder: GsonHolder,
    reminderId: String,
): Flow<Resource<Any?>?> = flow {
    // A null flag counts as 1, which turns on both the cache read and the cache write below.
    val requiredCacheFlag = cacheFlag ?: 1

    var cachedResponse: Any? = null

    var isCached = false

    if (!cacheKey.isNullOrEmpty() && requiredCacheFlag == 1) {

        val localCacheDao = CacheUtils.database.localCacheDao()
        val localCacheData = localCacheDao.getCachedData(cacheKey)

        if (!localCacheData?.data.isNullOrEmpty()) {

            try {
                val type = object : TypeToken<BaseModel<Any?>?>() {}.type

                // Parse failures are swallowed, leaving cachedResponse null and isCached false, so
                // a corrupt entry behaves like a miss.
                cachedResponse = gsonHolder.gson.fromJson(localCacheData?.data, type)
                isCached = true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    if (!NetworkUtils.isOnline(BaseApplication.context)) {
        if (cachedResponse != null) {
            emit(Resource.success(cachedResponse))
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }
        return@flow
    }

    if (requiredCacheFlag == 1) {
        // Loading carries the cached value, which may be null, so callers can show stale data
        // while the request runs.
        emit(Resource.loading(cachedResponse))
    }

    // Without a stored access token, either fetch a guest token or end the session
    val token = PrefUtils.accessToken
    if (token.isNullOrEmpty()) {
        // Guests and users past onboarding get a guest token; anyone else has the session cleared,
        // and the flow ends without emitting a result.
        if (PrefUtils.isGuestAccount || !PrefUtils.shouldShowOnboarding) {
            val guestTokenRequest = GuestTokenRequest(AppUtils.createJwtToken(), "dasd")
            val response = AuthRepository.fetchGuestToken(guestTokenRequest)
            if (response.isSuccessful) {
                val baseModel = response.body()
                val guestTokenResponse = baseModel?.data
                if (guestTokenResponse?.accessToken.isNullOrEmpty()) {
                    // A successful response that lacks an access token is still treated as a
                    // failure.
                    throw ApiError.ofMessage(response.message())
                } else {
                    PrefUtils.setAccessToken(
                        guestTokenResponse?.accessToken.toString()
                    )
                }
            } else throw ApiError.ofMessage(response.message())
        } else {
            PrefUtils.clearSession(context = BaseApplication.context)
            return@flow
        }
    }

    val result = withContext(Dispatchers.IO) {

        // A missing user id is sent as an empty string.
        val response = AuthRepository.deleteReminder(
            reminderId, PrefUtils.currentUser?.id ?: ""
        )
        val responseBody = response.body()
        return@withContext if (response.isSuccessful && responseBody != null) {
            var serverMsg = response.message().toString()
            if (!cacheKey.isNullOrEmpty() && requiredCacheFlag == 1) {
                CacheUtils.putDataToCache(
                    LocalCacheData(
                        cacheKey, gsonHolder.gson.toJson(responseBody)
                    )
                )
            }
            Resource.successWithCacheFlag(responseBody, serverMsg, isCached)
        } else {
            var msg = response.message().toString()
            if (!response.isSuccessful && response.errorBody() != null) {
                val errorResponse = response.errorBody()?.string()

                // For status 500 the server message is replaced by a localized general error
                // string.
                if (response.code() == 500) {
                    msg = BaseApplication.context.resources?.getString(R.string.general_error) ?: ""
                }

                val bundle = Bundle()
                bundle.putString("api_request", response.raw().request.toString())
                bundle.putString("api_error_message", msg)
                bundle.putString("api_error_code", response.code().toString())
                bundle.putString("api_error_body", errorResponse)
                AnalyticsLogger.logEvent("api_error", bundle)

                throw ApiError(msg, response.code(), errorResponse)
            } else {
                // A success with an empty body, or a failure without an error body, yields null,
                // which is emitted as is.
                null
            }
        }
    }
    emit(result)
}
