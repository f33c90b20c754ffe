/*
 * Requests random titles with the given query parameters and maps the response to a Resource. On
 * success with a body, it stores the JSON under localKey for page 1 only and returns
 * successWithCacheFlag. On an HTTP failure with an error body, it logs request, message, code and
 * body under "api_error" and then throws ApiError. A null body on success, or a failure without an
 * error body, gives null.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RandomTitle
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

suspend fun randomTitlesFetchAlt(
    localKey: String?,
    page: Int,
    gsonHolder: GsonHolder, cachedSuccessResource: Boolean, queryParams: HashMap<String, String>
): Resource<*>? {
    val response = AuthRepository.instance.fetchRandomTitles(queryParams)

    val errorCode: Int = response.code()
    var message: String = response.message().toString()

    val body: BaseModel<List<RandomTitle>>? = response.body()
    if (response.isSuccessful && body != null) {
        if (!localKey.isNullOrEmpty() && page == 1) {
            // update local cache
            val json = gsonHolder.getGson().toJson(body)
            CacheUtils.instance.putDataToCache(LocalCacheData(localKey, json))
        }

        return Resource.successWithCacheFlag(body, message, cachedSuccessResource)
    } else if (!response.isSuccessful && response.errorBody() != null) {
        var errorBody = ""
        errorBody = response.errorBody()?.string().toString()
        if (response.code() == 500) {
            // Status 500 swaps the server message for general_error, falling back to an empty
            // string.
            message = BaseApplication.getInstance().resources?.getString(R.string.general_error) ?: ""
        }

        val bundle = Bundle().apply {
            putString("api_request", response.raw().request.toString())
            putString("api_error_message", message)
            putString("api_error_code", response.code().toString())
            putString("api_error_body", errorBody)
        }
        AnalyticsLogger.logEvent("api_error", bundle)

        throw ApiError(message, errorCode, errorBody)
    }
    return null
}
