/*
 * Emits cached, loading and remote states of an invite-user request into a flow collector,
 * choosing the path by fetch mode, network availability and stored login state. A cached JSON copy
 * is read only for fetch mode 1. With no network, the function emits that copy or a connection
 * error and stops. Otherwise it emits loading and runs inviteUserFlow on the IO dispatcher, first
 * creating a guest token through AuthRepository.guestLogin if no access token is stored. The
 * function is inline with reified T so the TypeToken below keeps the caller's concrete type.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.modules.live.model.InviteUser
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

internal suspend inline fun <reified T> InviteUserNetworkBoundFlowResource(
    collector: FlowCollector<Resource<T>>,
    fetch: Int?,
    key: String?,
    gsonHolder: GsonHolder,
    user: InviteUser,
    streamId: String?,
) {
    // Fetch type 1 reads the local cache first and emits it with the loading state
    val fetchValue = fetch ?: 1
    // Set only when the cached JSON parses; a parse failure prints the stack trace and counts as
    // no cache.
    var hasValidCache = false
    var cachedData: T? = null

    // --- Cache lookup ---
    if (!key.isNullOrEmpty() && fetchValue == 1) {
        val localCacheDao = CacheUtils.database.localCacheDao()
        val localCacheEntity: LocalCacheData? = localCacheDao.getCachedData(key)

        val jsonData = localCacheEntity?.data
        if (!jsonData.isNullOrEmpty()) {
            hasValidCache = try {
                val gsonType = object : TypeToken<T>() {}.type
                cachedData = gsonHolder.gson.fromJson<T>(localCacheEntity?.data, gsonType)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    // --- Check network ---
    val isNetworkAvailable =
        NetworkUtils.isNetworkAvailable(BaseApplication.tag)

    // For example, fetch = 2 with no network emits a connection error even if a cache row exists,
    // because the cache is never read in that mode.
    if (!isNetworkAvailable) {
        if (hasValidCache && cachedData != null) {
            collector.emit(Resource.success(cachedData))
        } else {
            val errMessage = Resource.connectionError
            collector.emit(Resource.errorWithMessage(errMessage))
        }
        return
    }

    // --- Emit loading if needed ---
    if (fetchValue == 1) {
        // The cached value may be null here if there was no row or the parse failed.
        collector.emit(Resource.loading(cachedData))
    }

    // --- Handle guest or logged out case ---
    if (!PrefUtils.getAccessToken().isNullOrEmpty()) {
        // Already have a token, fetch remote data
        collector.emit(
            withContext(Dispatchers.IO) {
                // The request runs on IO inside withContext, while emit runs outside it in the
                // collector's own context, as Flow requires. The result is cast unchecked to
                // Resource<T>.
                inviteUserFlow(
                    key, fetchValue, gsonHolder, isCached = hasValidCache, params = user, tag = streamId.orEmpty()
                ) as Resource<T>
            }
        )
        return
    }

    // In this case login state is cleared and the function returns without a remote result, so a
    // fetch-mode-1 collector has received only the loading state.
    if (!PrefUtils.isLoggedOut() && PrefUtils.isGuestMode()) {
        PrefUtils.clearLogin(context = BaseApplication.tag)
        return
    }

    // --- Guest login to create token ---
    val token = AppUtils.createJwtToken()
    // Runs only when no access token is stored and the guest-mode clearing branch above did not
    // return.
    val response = AuthRepository.guestLogin(
        GuestTokenRequest(token, "dasd")
    )

    if (response.isSuccessful()) {
        val body = response.body()
        val data = body?.data
        val accessToken = data?.accessToken

        // Both a failed response and a successful one without a token throw, so the caller's flow
        // ends with an ApiError instead of an emitted error Resource.
        if (accessToken.isNullOrEmpty()) {
            throw ApiError.fromMessage(response.message())
        } else {
            val newAccessToken = response.body()?.data?.accessToken
            // The token is stored before the request so that the retried request sees it.
            PrefUtils.saveAccessToken(newAccessToken.toString())

            collector.emit(
                withContext(Dispatchers.IO) {
                    inviteUserFlow(
                        key, fetchValue, gsonHolder, isCached = hasValidCache, params = user, tag = streamId.orEmpty()
                    ) as Resource<T>
                }
            )
        }
    } else {
        throw ApiError.fromMessage(response.message())
    }
}
