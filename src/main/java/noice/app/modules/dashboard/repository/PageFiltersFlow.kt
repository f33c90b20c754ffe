/*
 * Builds a cold flow that serves a page's data from the local cache and then from the network. For
 * page 1 with a non-empty name it parses any cached JSON. When offline, that cached data is
 * emitted on its own; when online, it is attached to a loading state. Before fetching, the flow
 * makes sure an access token exists, requesting and storing a guest token if none is saved. It
 * then emits the result of pageNameCachedFetch, run on the IO dispatcher.
 */
package noice.app.modules.dashboard.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

fun pageFiltersFlow(
    page: Int?,
    pageName: String?,
    gsonHolder: GsonHolder,
    fromCache: Boolean,
    extra: String?
): Flow<Resource<*>?> = flow {
    // A null page counts as page 1, so the cache read and the loading emission both apply to it.
    val safePage = page ?: 1
    var cachedData: Any? = null
    // Set once the cached JSON has been parsed
    var isCached = false

    // The cache is read only for page 1 with a non-empty name and when fromCache is false;
    // otherwise cachedData stays null and isCached stays false.
    if (!pageName.isNullOrEmpty() && safePage == 1 && !fromCache) {
        val localCacheData = CacheUtils.instance.database.localCacheDao()
            .getCachedData(pageName)

        if (!localCacheData?.data.isNullOrEmpty()) {
            try {
                // A parse failure is only printed, so the flow continues as if nothing were
                // cached.
                val type = PageNameTypeToken().type
                cachedData = gsonHolder.gson.fromJson<Any>(localCacheData?.data, type)
                isCached = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    // When offline, the flow emits the cached data as success if there is any, otherwise the
    // default error message, and ends without calling the network.
    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getTag())) {
        if (cachedData != null) {
            emit(Resource.success(cachedData))
            return@flow
        }
        emit(Resource.errorWithMessage<Any>(Resource.getDefaultMessage()))
        return@flow
    }

    if (safePage == 1) {
        emit(Resource.loading(data = cachedData))
    }

    val authToken = PrefUtils.instance.accessToken

    if (authToken.isNullOrEmpty()) {
        // If a token was set or guests are not allowed, the session is cleared and nothing more
        // is emitted.
        if (PrefUtils.instance.isTokenSet || !PrefUtils.instance.isGuestAllowed) {
            PrefUtils.instance.clearSession(context = BaseApplication.getTag())
            return@flow
        }

        val getTokenResponse = AuthRepository.instance.requestGuestToken(
            GuestTokenRequest(
                registrationToken = AppUtils.instance.createJwtToken(),
                password = "dasd"
            )
        )

        if (getTokenResponse.isSuccessful) {
            val tokenResponse =
                (getTokenResponse.body() as? BaseModel<*>)
            val accessToken =
                (tokenResponse?.data as? LoginResponse)?.accessToken
            if (!accessToken.isNullOrEmpty()) {
                PrefUtils.instance.accessToken = accessToken.toString()
                // The fetch result, which can be null, is emitted unchanged, and isCached becomes
                // its cache flag.
                emit(withContext(Dispatchers.IO) {
                    pageNameCachedFetch(
                        pageName, safePage, gsonHolder, isCached, extra
                    )
                })
            } else {
                throw ApiError.ofMessage(getTokenResponse.message())
            }
        } else {
            throw ApiError.ofMessage(getTokenResponse.message())
        }
    } else {
        emit(withContext(Dispatchers.IO) {
            pageNameCachedFetch(
                pageName, safePage, gsonHolder, isCached, extra
            )
        })
    }

}
