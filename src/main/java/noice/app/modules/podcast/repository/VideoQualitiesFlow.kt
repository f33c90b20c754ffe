/*
 * Builds a cold flow that serves video-quality data, first from cache and then from the network.
 * With no network, it emits the cached copy or a connection error and stops. Otherwise it emits a
 * loading state with that copy. Next it makes sure an access token exists, and if none is stored
 * it exchanges a JWT for a guest token and saves it. Then it runs VideoQualitiesApiCall on the IO
 * dispatcher. Failures in the token exchange are thrown to the collector, not emitted.
 */
package noice.app.modules.podcast.repository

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

fun videoQualitiesFlow(
    genreId: Int?,
    channelId: String?,
    gsonHolder: GsonHolder,
    sessionExpireLauncher: String
): Flow<Resource<Any>?> = flow {
    // genreId serves as the page number, and null means page 1. Only page 1 reads the cache or
    // emits loading.
    val requestPage = genreId ?: 1
    var localData: BaseModel<*>? = null
    var isItemCached = false

    // The channel id is the cache key, so a missing or empty id skips the cache.
    if (!channelId.isNullOrEmpty() && requestPage == 1) {
        val db = CacheUtils.instance.database
        val cached =
            db.localCacheDao().getCachedData(channelId)
        if (!cached?.data.isNullOrEmpty()) {
            try {
                val type = VideoQualitiesTypeToken().type
                val gson = gsonHolder.gson
                localData = gson.fromJson(cached?.data, type)
                isItemCached = true
            } catch (e: Exception) {
                e.printStackTrace()
                localData = null
                isItemCached = false
            }
        }
    }

    // When offline, the flow ends after one emission: the parsed cached data if there is any, else
    // a connection error.
    if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.tag)) {
        if (localData != null) {
            emit(
                Resource.offlineSuccess(
                    localData
                )
            )
        } else {
            emit(
                Resource.errorWithMessage(
                    Resource.connectionError
                )
            )
        }
        return@flow
    }

    // Later pages emit no loading state.
    if (requestPage == 1) {
        emit(Resource.loading(localData))
    }

    val userToken: String? = PrefUtils.instance.accessToken
    if (userToken.isNullOrEmpty()) {
        val isUserLoggedIn = PrefUtils.instance.isUserLoggedIn()
        val isGuest = PrefUtils.instance.isGuestEnabled()

        // A guest with no token is logged out, and the flow ends without emitting a result.
        if (!isUserLoggedIn && isGuest) {
            PrefUtils.instance.logout(context = BaseApplication.tag)
            return@flow
        } else {
            val userToken = AppUtils.instance.createJwtToken()

            val userTokenResponseStep1 =
                AuthRepository.instance.getGuestToken(
                    GuestTokenRequest(userToken, "dasd")
                )

            // A failed HTTP response ends the flow by throwing with the response message.
            if (!userTokenResponseStep1.isSuccessful) {
                throw ApiError.fromMessage(userTokenResponseStep1.message())
            }

            val userTokenResponseStep2: LoginResponse? =
                userTokenResponseStep1.body()?.data as LoginResponse?
            val userTokenResponse: String? = userTokenResponseStep2?.accessToken
            // A successful response that lacks an access token also throws, using the same
            // response message.
            if (userTokenResponse.isNullOrEmpty()) {
                throw ApiError.fromMessage(userTokenResponseStep1.message())
            } else {
                val newToken = userTokenResponse.toString()
                // The token is saved before the request, so later runs take the stored-token
                // branch.
                PrefUtils.instance.setAccessToken(newToken)

                // Only the call itself switches to IO. emit stays outside withContext, since flow
                // forbids emitting from another context.
                val response = withContext(Dispatchers.IO) {
                    VideoQualitiesApiCall(
                        channelId,
                        requestPage,
                        gsonHolder,
                        isItemCached,
                        sessionExpireLauncher
                    )()
                }
                emit(response)
            }
        }
    } else {
        // A stored token skips the guest-token step.
        val response = withContext(Dispatchers.IO) {
            VideoQualitiesApiCall(
                channelId,
                requestPage,
                gsonHolder,
                isItemCached,
                sessionExpireLauncher
            )()
        }
        emit(response)
    }
}
