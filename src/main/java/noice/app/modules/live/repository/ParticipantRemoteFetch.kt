/*
 * Fetches a participant's profile for a live session and turns the response into a Resource. A
 * successful response with a body is cached under requestId when caching is on and returned as
 * success. An error response is logged to analytics and thrown as ApiError.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class ParticipantRemoteFetch(
    private val requestId: String?,
    private val doQuery: Int,
    private val gson: GsonHolder,
    private val withCache: Boolean,
    private val participantId: String,
    private val liveId: String
) {

    suspend operator fun invoke(): Resource<Any?>? {
        val networkResponse = AuthRepository.fetchParticipantProfile(participantId, liveId)
        var networkMessage = networkResponse.message().toString()
        if (networkResponse.isSuccessful && networkResponse.body() != null) {
            /* Adding To Cache */
            if (!requestId.isNullOrEmpty() && doQuery == 1) {
                // The body is saved as JSON so a later read keyed by requestId can parse it back.
                CacheUtils.instance.putDataToCache(LocalCacheData(requestId, gson.gson.toJson(networkResponse.body())))
            }
            return Resource.successWithCacheFlag(
                networkResponse.body(),
                networkMessage,
                withCache
            )
        } else if (!networkResponse.isSuccessful && networkResponse.errorBody() != null) {
            val errorBody = networkResponse.errorBody()?.string()
            // A 500 replaces the server's status message with the app's general error string, or
            // an empty string when resources are unavailable.
            if (networkResponse.code() == 500) {
                networkMessage = BaseApplication.appContext.resources?.getString(R.string.general_error) ?: ""
            }
            val bundleAnalytics = Bundle()
            bundleAnalytics.putString("api_request", networkResponse.raw().request.toString())
            bundleAnalytics.putString("api_error_message", networkMessage)
            bundleAnalytics.putString("api_error_code", networkResponse.code().toString())
            bundleAnalytics.putString("api_error_body", errorBody)
            AnalyticsLogger.logEvent("api_error", bundleAnalytics)
            // Thrown rather than returned, so callers must catch it, for example with one of the
            // error-to-Resource mappers.
            throw ApiError(networkMessage, networkResponse.code(), errorBody)
        }
        // Null comes back when a success has no body or a failure has no error body, so callers
        // must handle null.
        return null
    }
}
