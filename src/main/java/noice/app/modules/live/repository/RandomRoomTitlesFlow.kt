/*
 * Emits Resource states for a random room-titles request into a flow: a cached copy where allowed,
 * then either an offline result or a fetch run on the IO dispatcher. The cache is read only for a
 * single-item request with a non-empty path. The parsed copy is carried into the loading state,
 * and a flag saying whether it exists is passed to the fetch. With no stored access token it first
 * requests a guest token and saves it; a failed token request ends the flow with an ApiError.
 */
package noice.app.modules.live.repository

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

suspend fun FlowCollector<Resource<Any?>?>.randomRoomTitlesFlow(
    limit: Int?,
    requestPath: String?,
    gsonHolder: GsonHolder,
    requestHeaders: HashMap<String, String>
) {
    // A null limit counts as one, and one is the only limit that enables cache reads and the
    // loading emission.
    val limitNum = limit ?: 1
    var cachedData: Any? = null
    var hasCacheData = false

    if (!requestPath.isNullOrEmpty() && limitNum == 1) {
        val data = CacheUtils.database.localCacheDao().getCachedData(requestPath)?.data
        if (!data.isNullOrEmpty()) {
            try {
                val type = RandomTitlesTypeToken().type
                cachedData = gsonHolder.gson.fromJson(data, type)
                // Set only after parsing succeeds, so a corrupt cache entry leaves the flag false
                // and is handled as if nothing were cached.
                hasCacheData = true
            } catch (e: Exception) {
                e.printStackTrace()
                cachedData = null
            }
        }
    }

    // Check if offline
    if (!NetworkUtils.isOnline(BaseApplication.getAppContext())) {
        // Offline with no usable cache yields a connection error rather than a loading state.
        if (cachedData != null) {
            emit(Resource.success(cachedData))
        } else {
            emit(Resource.errorWithMessage(Resource.connectionError))
        }
    } else {
        // Emit loading state
        if (limitNum == 1) {
            emit(Resource.loading(cachedData))
        }

        // Fetch data
        val prefs = PrefUtils
        if (prefs.accessToken.isNullOrEmpty()) {
            val user = prefs.isOnboardingDone()
            val firstRun = prefs.isFirstRun()

            // A first run before onboarding resets the session and emits nothing more, so the
            // collector sees only the loading state.
            if (!user && firstRun) {
                prefs.resetSession(context = BaseApplication.getAppContext())
            } else {
                val deviceToken = AppUtils.createJwtToken()
                val guestRequest = GuestTokenRequest(deviceToken, "dasd")
                val guestResponse = AuthRepository.requestGuestToken(guestRequest)

                if (guestResponse.isSuccessful) {
                    val guestResult = guestResponse.body()?.data
                    if (!guestResult?.accessToken.isNullOrEmpty()) {
                        prefs.accessToken = guestResponse.body()?.data?.accessToken.toString()

                        // Perform fetch with cache support
                        val fetchResult = withContext(Dispatchers.IO) {
                            randomTitlesFetch(
                                requestPath, limitNum, gsonHolder, hasCacheData, requestHeaders
                            )
                        }
                        emit(fetchResult)
                    } else {
                        // A successful token response that carries no access token is thrown the
                        // same way as a failed response.
                        throw ApiError.ofMessage(guestResponse.message())
                    }
                } else {
                    throw ApiError.ofMessage(guestResponse.message())
                }
            }
        } else {
            // Direct fetch with cache support
            val fetchResult = withContext(Dispatchers.IO) {
                randomTitlesFetch(
                    requestPath, limitNum, gsonHolder, hasCacheData, requestHeaders
                )
            }
            emit(fetchResult)
        }
    }
}
