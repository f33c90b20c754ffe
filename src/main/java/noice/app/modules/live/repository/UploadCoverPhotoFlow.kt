/*
 * Emits the states of a cover-photo upload into a flow collector, starting from a locally cached
 * JSON value that is read only for page one. With no network it emits that cached value as
 * success, or a default error, and stops. Otherwise it emits loading with any cached data on page
 * one. It then ensures an access token exists and emits the result of the upload call.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder as JsonProvider
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

import unnamed.AuthRepository
import unnamed.NetworkUtils
import unnamed.AppUtils
import okhttp3.MultipartBody

internal suspend fun FlowCollector<Resource<Any?>?>.uploadCoverPhotoFlow(
    page: Int?,
    query: String?,
    gsonHolder: JsonProvider,
    part: MultipartBody.Part
) {
    // A null page counts as page 1, so both the cache read and the loading emit apply to it.
    val currentPage = page ?: 1
    var data: Any? = null
    var isCached = false

    // The cache is only read for the first page
    if (!query.isNullOrEmpty() && currentPage == 1) {
        val cacheDao = CacheUtils.database.localCacheDao()
        val localCacheData = cacheDao.getCachedData(query)

        val cachedData = localCacheData?.data

        if (!cachedData.isNullOrEmpty()) {
            try {
                // A parse failure is printed and swallowed, leaving data null and isCached false,
                // so the flow continues as if nothing was cached.
                data = gsonHolder.gson.fromJson(localCacheData?.data,
                    object : TypeToken<Any?>() {}.type)
                isCached = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getTag())) {
        if (data != null) {
            emit(Resource.success(data))
        } else {
            emit(Resource.errorWithMessage(Resource.getDefaultMessage()))
        }
        return
    }
    if (currentPage == 1)
        emit(Resource.loading(data))

    // Without a stored token, a guest token is requested first
    if (PrefUtils.getAccessToken().isNullOrEmpty()) {
        if (!PrefUtils.isGuestLogin() && PrefUtils.isLoggedIn()) {
            // A signed-in user who is not a guest but has no token is logged out, and the flow
            // returns without emitting again.
            PrefUtils.logout(tag = BaseApplication.getTag())
            return
        } else {
            val guestStateResponse =
                AuthRepository.getGuestToken(GuestTokenRequest(AppUtils.createJwtToken(), "dasd"))
            if (guestStateResponse.isSuccessful) {
                // A successful response with an empty token still throws, using the HTTP message.
                if (guestStateResponse.body()?.data?.accessToken.isNullOrEmpty()) {
                    throw ApiError.ofMessage(guestStateResponse.message())
                } else
                    PrefUtils.setAccessToken(guestStateResponse.body()?.data?.accessToken.toString())
            } else throw ApiError.ofMessage(guestStateResponse.message())
        }
    }

    // The upload runs on the IO dispatcher, and its Resource is emitted as the final state.
    val res = withContext(Dispatchers.IO) {
        uploadCoverPhotoApiCall(
            cacheStrategy = currentPage,
            partBody = part,
            cacheKey = query,
            gsonHolder = gsonHolder,
            fromCache = isCached,

            )
    }

    emit(res)
}
