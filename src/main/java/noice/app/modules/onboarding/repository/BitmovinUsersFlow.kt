/*
 * Emits up to three Resource values to a flow collector: an optional cached payload, a loading
 * state, then the result of a network fetch. When the version is 1 and a key is given, a cached
 * JSON string is read from the local cache database and parsed into a generic object, and
 * cacheFlagsResolved records that parse. With no network the method ends there. Otherwise it makes
 * sure an access token is stored, first fetching a guest token or logging out, and then emits what
 * BitmovinUsersCdnFetch returns from the IO dispatcher.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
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
import unnamed.AuthRepository
import unnamed.AppUtils
import unnamed.NetworkUtils

/**
 * A null or empty key turns off both cache reading here and cache writing in the fetch; a null
 * apiVersion is treated as 1.
 */
class BitmovinUsersFlow (
    private val apiVersion: Int?,
    private val key: String?,
    private val gsonHolder: GsonHolder,
    private val repository: OnBoardingApiRepository,
) {
    internal suspend operator fun invoke(
        emit: FlowCollector<@JvmSuppressWildcards Resource<Any?>?>
    ) {
        // For example, a null or 1 version enables cache lookup and the loading emission, while 2
        // skips both and emits only the final result.
        val appVersion = apiVersion ?: 1
        // Holds the parsed cached payload and stays null when there is no cache entry, its data is
        // empty, or parsing fails.
        var request: Any? = null
        // Passed on to the fetch so its success Resource can report whether a cached value was
        // already parsed.
        var cacheFlagsResolved = false
        // Resolve cache ....

        if (!key.isNullOrEmpty() && appVersion == 1) {
            val cacheValue =
                CacheUtils.instance.getDatabase().localCacheDao()
                    .getCachedData(key)
            if (!cacheValue?.data.isNullOrEmpty()) {
                try {
                    // Parsing against Any makes Gson build generic maps and lists rather than a
                    // specific model class.
                    val type = object : TypeToken<Any>() {}.type
                    request =
                        gsonHolder.gson
                            .fromJson(cacheValue?.data, type)
                    cacheFlagsResolved = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Offline, exactly one value is emitted and the method returns, skipping the token check
        // and the fetch.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getTag())) {
            if (request == null) {
                emit.emit(
                    Resource.errorWithMessage(Resource.connectionError)
                )
            } else {
                val resource =
                    Resource.success<Any?>(request)
                emit.emit(resource)
            }
            return
        }
        // The loading state carries the cached payload, which may be null.
        if (appVersion == 1) {
            emit.emit(
                Resource.loading(
                    request
                )
            )
        }
        val prefUtils = PrefUtils
        if (prefUtils.getAccessToken().isNullOrEmpty()) {
            // a logged-in non-guest user without a token is logged out, otherwise a guest token is fetched
            if (prefUtils.isGuestUser() || !prefUtils.isLoggedIn()) {
                val deviceId = PrefUtils.getDeviceId()
                val isGuestTokenRequest = GuestTokenRequest(
                    deviceId,
                    "dasd",
                )
                val loginResponse =
                    AuthRepository.getGuestToken(
                        isGuestTokenRequest
                    )
                // A failed response or a successful one with a null or empty accessToken throws
                // ApiError with the HTTP message, which leaves invoke before any fetch or further
                // emission.
                if (!loginResponse.isSuccessful)
                    throw ApiError.ofMessage(
                        loginResponse.message()
                    ) else
                    if (loginResponse.body()?.data?.accessToken.isNullOrEmpty())
                        throw ApiError.ofMessage(
                            loginResponse.message()
                        )
                    else {
                        PrefUtils.setAccessToken(loginResponse.body()?.data?.accessToken.toString())
                    }
            } else {
                // Logging out ends the flow, so the collector has seen at most the loading state.
                prefUtils.logout(context = BaseApplication.getTag())
                return
            }
        }
        // fetch from the network on the IO dispatcher
        val emitResponse = withContext(Dispatchers.IO) {
            BitmovinUsersCdnFetch(
                key,
                appVersion,
                gsonHolder,
                cacheFlagsResolved,
                repository
            )
                .invoke()
        }
        // The fetch result is cast to the collector's element type, which generics cannot check at
        // runtime.
        @Suppress("UNCHECKED_CAST")
        val cache = emitResponse as Resource<Any?>?
        emit.emit(cache)
    }

}
