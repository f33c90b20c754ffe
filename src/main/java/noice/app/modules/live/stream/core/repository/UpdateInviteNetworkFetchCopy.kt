/*
 * Posts a raise-hand status change via AuthRepository and returns a success Resource, throws an
 * ApiError once the failure is logged, or returns null. A successful body may also be serialized
 * to JSON and cached under fieldName before it is returned.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle

import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils

import unnamed.AnalyticsLogger
import unnamed.AuthRepository

suspend fun updateInviteNetworkFetchCopy(
    fieldName: String?,
    nullableField: Int,
    gsonHolder: GsonHolder,
    isSavable: Boolean,
    signature: UpdateRaiseHand,
    id: String,
    status: String
): Resource<*>? {
    val response = AuthRepository.updateRaiseHand(signature,id,status)
    // Starts as the HTTP status message and travels with either the success Resource or the error;
    // a 500 overrides it.
    var message: String? = response.message().toString()
    val dataValue = response.body()
    if (response.isSuccessful && dataValue != null) {

        // Caching needs a non-empty fieldName and nullableField equal to 1; any other value, such
        // as 2, skips the write.
        if (!fieldName.isNullOrEmpty() && nullableField == 1) {


            val networkData = gsonHolder.gson.toJson(dataValue)
            CacheUtils.putDataToCache(
                LocalCacheData(
                    fieldName,
                    networkData
                )
            )
        }
        // isSavable is passed through unchanged as the isFromCache flag.
        return Resource.successWithCacheFlag(data = dataValue, message = message, isFromCache = isSavable)
    } else if (response.isSuccessful.not() && response.errorBody() != null) {

        // The error stream is consumed here once, and the text is reused for both analytics and
        // the exception.
        val resultMega = response.errorBody()?.string()

        if (response.code() == 500) {
            // The code falls back to empty text when application resources are null.
            message = BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""

        }
        val bundle = Bundle()
        bundle.putString("api_request", response.raw().request.toString())
        bundle.putString("api_error_message", message)
        bundle.putString("api_error_code", response.code().toString())
        bundle.putString("api_error_body", resultMega)
        // The event is logged first, because the throw below ends the function.
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(message = message, errorCode = response.code(), errorBody = resultMega)

    }
    // Successful response without a body, or a failure without an error body.
    return null
}
