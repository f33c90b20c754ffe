/*
 * Emits user details into a flow, with a cached first-page response as fallback. Offline, the
 * cache or a connection error is emitted and the flow ends. Online, page 1 first emits loading
 * with the cache, a guest token is fetched if no access token is stored, and the
 * userDetailsFetchJob result, run on the IO dispatcher, is emitted last.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.model.user.User
import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.GsonHolder
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AuthRepository
import unnamed.AppUtils
import unnamed.NetworkUtils

suspend fun FlowCollector<Resource<*>?>.emitUserDetails(
    startPage: Int?, siteUrl: String?, gsonInstance: GsonHolder, repository: OnBoardingApiRepository,
    body: HashMap<String, String>
) {
    // A null startPage counts as page 1, so the cache is read and loading emitted.
    var pageNum = startPage ?: 1
    var useCache = false
    var jsonResponseCache: BaseModel<User>? = null
    if (!siteUrl.isNullOrEmpty() && pageNum == 1) {
        val data = CacheUtils.getDatabase().localCacheDao().getCachedData(siteUrl)?.data
        if (!data.isNullOrEmpty()) {
            // Unparsable cached JSON is only printed, leaving useCache false and the cache null.
            try {
                val listType = object : TypeToken<BaseModel<User>>() {}.type
                jsonResponseCache = gsonInstance.gson.fromJson(data, listType)
                useCache = true
            } catch (ee: Exception) {
                ee.printStackTrace()
            }
        }
    }

    if (!NetworkUtils.isNetworkAvailable(BaseApplication.tag)) {
        if (jsonResponseCache != null) emit(Resource.success(jsonResponseCache))
        else emit(
            Resource.errorWithMessage<Any>(
                Resource.connectionError
            )
        )
        return
    }

    if (pageNum == 1)
        emit(Resource.loading(jsonResponseCache))

    var jwt = PrefUtils.getAccessToken()
    if (jwt.isNullOrEmpty()) {

        // With no token, a logged-in non-guest user is logged out and nothing more is emitted;
        // everyone else gets a guest token.
        if(!PrefUtils.isGuest() && PrefUtils.isLoggedIn())
        {
            PrefUtils.logout(context = BaseApplication.tag)
            return
        }
        val guestTokenJwt = AppUtils.generateGuestToken()
        val loginResposne = AuthRepository.getGuestToken(
            GuestTokenRequest(
                guestTokenJwt,
                "dasd"
            )
        )
        if (loginResposne.isSuccessful) {
            jwt =
                loginResposne.body()?.data?.accessToken
            // A successful call without a token in its body throws like a failed call; the
            // ApiError leaves the flow instead of being emitted.
            if (jwt.isNullOrEmpty()) {
                throw ApiError.ofMessage(loginResposne.message())
            } else PrefUtils.setAccessToken(jwt.toString())
        } else throw ApiError.ofMessage(loginResposne.message())

        // The guest path and an existing token both run userDetailsFetchJob.
        val madeApiCall =
            withContext(Dispatchers.IO) { userDetailsFetchJob(siteUrl, pageNum, gsonInstance, useCache , repository, body) }
        emit(madeApiCall)
    } else {
        val madeApiCall =
            withContext(Dispatchers.IO) { userDetailsFetchJob(siteUrl, pageNum, gsonInstance, useCache, repository ,body) }
        emit(madeApiCall)
    }
}
