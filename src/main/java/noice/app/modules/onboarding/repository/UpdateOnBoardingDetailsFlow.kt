/*
 * Emits the result of an onboarding profile update into a flow, with a cached page-one copy as the
 * fallback. When offline, it emits the cached value as success, or a connection error if there is
 * none, and stops. When online, page one first gets a loading state that carries the cached value,
 * then an access token is ensured, and the request object runs on the IO dispatcher before its
 * Resource is emitted.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.GsonHolder
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils
import unnamed.AppUtils

suspend inline fun FlowCollector<Resource<Any?>?>.updateOnBoardingDetailsFlow(
    onBoardingApiRepository: OnBoardingApiRepository,
    fromCache: String?,
    page: Int?,
    request: CompleteProfileRequest,
    gsonBuilder: GsonHolder
) {
    val httpPage = page ?: 1
    // A null page counts as page 1, and the cache is read only for page 1 with a non-empty key, so
    // later pages never see cached data.
    val localCacheData = if (fromCache.isNullOrEmpty() || httpPage != 1) null
    else CacheUtils.instance.getDatabase().localCacheDao().getCachedData(fromCache)

    val data: Any? =
        if (localCacheData?.data.isNullOrEmpty()) null else try {
            gsonBuilder.gson.fromJson<Any?>(
                localCacheData?.data,
                object : TypeToken<Any?>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


    if (!NetworkUtils.instance.isConnected(BaseApplication.getTag())) {
        if (data != null) {
            emit(Resource.success(data = data))
        } else {
            emit(Resource.error(Resource.getConnectionError()))
        }
        return
    }

    if (httpPage == 1) {
        emit(Resource.loading(data = data))
    }

    // Without an access token a guest session is cleared, otherwise a guest token is fetched first
    if (PrefUtils.instance.getAccessToken().isNullOrEmpty()) {
        // A guest who is not logged in has the session cleared and gets no further emission, so
        // collectors see nothing after the optional loading state.
        if(!PrefUtils.instance.isLoggedIn() && PrefUtils.instance.isGuest()){
            PrefUtils.instance.clearSession(context = BaseApplication.getTag())
            return
        }
        val token = AppUtils.generateGuestToken()
        val response = AuthRepository.instance.fetchGuestToken(GuestTokenRequest(token, "dasd"))
        if (!response.isSuccessful){
            // A failed response, or one without an access token, throws ApiError out of the flow
            // to its collector.
            throw ApiError.ofMessage(response.message())
        }
        if (response.body()?.data?.accessToken.isNullOrEmpty())
            throw ApiError.ofMessage(response.message())
        PrefUtils.instance.setAccessToken(accessToken = response.body()?.data?.accessToken.toString())
    }


    //Get data from api
    val resource = withContext(Dispatchers.IO) {
        // The fourth argument records whether a cached value was found.
        UpdateOnBoardingDetailsRequest(fromCache, httpPage, gsonBuilder, data != null, onBoardingApiRepository, request)()
    }

    emit(resource)
}
