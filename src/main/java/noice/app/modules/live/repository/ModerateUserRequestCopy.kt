/*
 * Performs one user-moderation call and maps the response. When the call succeeds with a body, the
 * body is optionally written to the cache as JSON and wrapped in a success Resource. When it fails
 * with an error body, the details go to analytics and an ApiError is thrown. Every other outcome
 * yields null.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.block.Moderation
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

internal suspend fun ModerateUserRequestCopy(
    tag: String?,
    cacheMode: Int,
    gsonHolder: GsonHolder,
    memCacheAvailable: Boolean,
    userId: String,
    moderation: Moderation,
): Resource<Any?>? {

    val moderateUserResponse = AuthRepository.moderateUser(userId, moderation)
    // This starts as the HTTP reason text and is kept as the message unless the status code is
    // 500.
    var message = moderateUserResponse.message().toString()

    val responseBody: BaseModel<Any>? = moderateUserResponse.body()
    if (moderateUserResponse.isSuccessful() && null != responseBody) {
        // The cache write runs only if tag is non-empty and cacheMode is exactly 1. The tag is
        // paired with the Gson JSON of the body.
        if (!tag.isNullOrEmpty() && cacheMode == 1)
            CacheUtils
                .putDataToCache(
                    LocalCacheData(
                        tag,
                        gsonHolder.gson
                            .toJson(responseBody)
                    )
                )

        return Resource.successWithCacheFlag(responseBody, message, memCacheAvailable)
    } else if (!moderateUserResponse.isSuccessful() && moderateUserResponse.errorBody() != null) {
        // The error body is consumed a single time here, and this string then feeds both the
        // analytics bundle and the exception.
        val errorBody: String? = moderateUserResponse.errorBody()?.string()


        // A 500 status gets the general_error resource string instead, or an empty string when
        // resources are unavailable.
        if (moderateUserResponse.code() == 500) {
            message = BaseApplication.getTag().resources?.getString(R.string.general_error)
                ?: ""
        }

        val analyticBundle = Bundle()
        analyticBundle.putString(
            "api_request",
            moderateUserResponse.raw().request.toString()
        )
        analyticBundle.putString("api_error_message", message)
        analyticBundle.putString(
            "api_error_code",
            moderateUserResponse.code().toString()
        )
        analyticBundle.putString("api_error_body", errorBody)
        AnalyticsLogger.logEvent("api_error", analyticBundle)

        throw ApiError(message, moderateUserResponse.code(), errorBody)
    }

    // Reached when a successful response has no body, or a failed response has no error body.
    return null
}
