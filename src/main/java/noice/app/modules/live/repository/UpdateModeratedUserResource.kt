/*
 * Calls the moderated-user update endpoint and emits the outcome as Resource values on a flow
 * collector. Any cached copy is read first. When offline, that copy or a connection error is
 * emitted and the function stops. When online, a loading state may be emitted, a guest token is
 * fetched if needed, and the request runs on the IO dispatcher. Success is cached and emitted,
 * while an unsuccessful response with an error body is logged and thrown.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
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

suspend fun updateModeratedUserResource(emitter: FlowCollector<Resource<Any?>?>, fetchType:Int?, cacheKey: String?, gsonHolder: GsonHolder, userID: String?, moderation: Moderation, timeExpireAt: String?){
    // Fetch type 1 reads and writes the local cache and emits a loading state first
    val mFetchType = fetchType ?: 1
    var cachedResponse: BaseModel<Any?>? = null
    var isFromCache = false
    // A null fetch type counts as 1, so the cache is read whenever a non-empty key is given and
    // the type is 1 or null.
    if(!cacheKey.isNullOrEmpty() && (mFetchType == 1)){
        val cacheData = CacheUtils.getDatabase().localCacheDao().getCachedData(cacheKey)
        if(cacheData?.data.isNullOrEmpty()){
            cachedResponse = null
        }else{
            try {
                // A malformed cached string is caught below and treated as having no cache, so the
                // network call still goes ahead.
                cachedResponse = gsonHolder.gson.fromJson(cacheData?.data, (object : TypeToken<BaseModel<Any>>() {}).type)
                isFromCache = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedResponse = null
            }
        }
    }

    if (!NetworkUtils.isNetworkConnected(BaseApplication.tag)) {
        if (null != cachedResponse) {
            emitter.emit(Resource.success(cachedResponse))
        } else {
            emitter.emit(Resource.errorWithMessage(Resource.connectionError))
        }
        // The function stops when offline, whatever the fetch type, so the loading state is never
        // emitted in that case.
        return
    }

    if ((1 == mFetchType)) {
        emitter.emit(Resource.loading(cachedResponse))
    }
    // Without an access token, a logged-in non-guest session is logged out; otherwise a guest token
    // is fetched and stored first, and any failure throws.
    if(PrefUtils.accessToken.isNullOrEmpty()){
        if (PrefUtils.isLoggedIn() && !PrefUtils.isGuestSession()) {
            PrefUtils.requestLogout(context = BaseApplication.tag)
            // Returning here means nothing follows the loading state that may already have been
            // emitted.
            return
        }
        val jwt = AppUtils.createJwtToken()
        val response = AuthRepository.getGuestToken(GuestTokenRequest(jwt, "dasd"))
        if (!response.isSuccessful) {
            throw ApiError.ofMessage(response.message())
        }
        val accessToken = (response.body()?.data as? LoginResponse)?.accessToken
        if(accessToken.isNullOrEmpty()) {
            throw ApiError.ofMessage(response.message())
        }
        PrefUtils.setAccessToken(accessToken.toString())
    }
    // The Resource or null that the block returns becomes the single final emission.
    emitter.emit(withContext(Dispatchers.IO) {
        val response = AuthRepository.updateModeratedUser(userID, moderation,timeExpireAt)
        val successBody = response.body()
        if (response.isSuccessful && null != successBody) {
            if (!cacheKey.isNullOrEmpty() && (mFetchType == 1)) {
                val localCacheData = LocalCacheData(cacheKey.toString(), gsonHolder.gson.toJson(successBody))
                CacheUtils.putDataToCache(localCacheData)
            }
            Resource.successWithCacheFlag(successBody, response.message().toString(), isFromCache)
        } else if (!response.isSuccessful && response.errorBody() != null) {
            var errorMsg: String = response.message().toString()
            val errorJsonString = response.errorBody()?.string()

            // For status 500, the server message is replaced with the localized general error
            // text, or an empty string if resources are unavailable.
            if (response.code() == 500) {
                errorMsg = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""
            }

            val bundle = Bundle()
            bundle.putString("api_request", response.raw().request.toString())
            bundle.putString("api_error_message", errorMsg)
            bundle.putString("api_error_code", response.code().toString())
            bundle.putString("api_error_body", errorJsonString)
            AnalyticsLogger.logEvent("api_error", bundle)

            // The exception carries the status code and the raw error body that were logged above.
            throw ApiError(errorMsg, response.code(), errorJsonString)
        } else {
            // A success with an empty body, or a failure without an error body, emits null.
            null
        }
    })
}
