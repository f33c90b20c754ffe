/*
 * Loads ads for an entity type and value and exposes them as LiveData holding Resource states. A
 * single flow checks an optional local cache, then network availability, emits a loading state,
 * obtains a guest access token when none is stored, calls the ads API on the IO dispatcher and
 * emits the result. The access token in PrefUtils is shared state: the guest-token step writes it
 * and the API call then reads it, so that order must hold. Failures are thrown as exceptions
 * inside the flow, and the final catch turns them into error Resources.
 */
package noice.app.modules.dashboard.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ads.AdsResponse
import noice.app.model.generics.BaseModel
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.AdsApiInterface
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class AdsRepository(private val adsApiInterface: AdsApiInterface) {

    //Getting all ads
    fun getAds(
        adsEntityType: String,
        adsEntityValue: String,
    ): LiveData<Resource<BaseModel<AdsResponse>?>?> = ServiceCallback.instance.run {
        // Each time the LiveData starts collecting, this block runs again from the top, and flowOn
        // keeps all of its steps on the IO dispatcher.
        flow<Resource<BaseModel<AdsResponse>?>?> {
            var adsResponseAPI: BaseModel<AdsResponse>? = null
            var isLoadFromCache = false
            val cacheKey: String? = null
            var cacheEnabled: Int? = null
            // cacheEnabled starts as null, so the elvis operator always sets it to 1 here.
            cacheEnabled = cacheEnabled ?: 1
            // The cache is read only when a non-empty key is present and caching is enabled.
            if (!cacheKey.isNullOrEmpty() && cacheEnabled == 1) {
                val cachedData =
                    CacheUtils.instance.getDatabase().localCacheDao().getCachedData(cacheKey)
                if (!cachedData?.data.isNullOrEmpty()) {
                    try {
                        // The TypeToken keeps the generic argument, so Gson can build the nested
                        // AdsResponse inside BaseModel.
                        val type = object : TypeToken<BaseModel<AdsResponse>>() {}.type
                        adsResponseAPI = gson.fromJson(cachedData?.data, type)
                        isLoadFromCache = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A cached entry that fails to parse is treated as if no cache existed.
                        adsResponseAPI = null
                    }
                }
            }
            // When offline, the flow ends here with either the cached value or a connection error,
            // and no loading state is emitted.
            if (NetworkUtils.instance.isNetworkAvailable(BaseApplication.appContext).not()) {
                if (adsResponseAPI == null) {
                    emit(
                        Resource.errorWithMessage<BaseModel<AdsResponse>?>(
                            Resource.connectionError
                        )
                    )
                    return@flow
                } else {
                    emit(Resource.success(adsResponseAPI))
                    return@flow
                }
            }
            if (cacheEnabled == 1) {
                // The loading state carries the cached value, which may be null, so observers can
                // show it while the request runs.
                emit(Resource.loading<BaseModel<AdsResponse>?>(adsResponseAPI))
            }
            val prefs = PrefUtils.instance.accessToken
            // With no stored access token, a guest token is fetched first, because the ads call
            // below reads the token from PrefUtils.
            if (prefs.isNullOrEmpty()) {
                var isGuestLogin = PrefUtils.instance.isGuestUser
                var isGuestShow = PrefUtils.instance.shouldShowGuest

                // A non-guest user who should be shown the guest option has the session cleared,
                // and the flow ends with the loading state as its last emission.
                if (!isGuestLogin && isGuestShow) {
                    PrefUtils.instance.clearSession(context = BaseApplication.appContext)
                    return@flow
                }

                var params = GuestTokenRequest(AppUtils.instance.createJwtToken(), "dasd")
                val guestTOke = AuthRepository.instance.getGuestToken(params)
                if (guestTOke.isSuccessful) {
                    // Even a successful response counts as a failure if it carries an empty token,
                    // and the thrown ApiError goes to the catch below.
                    if (guestTOke.body()?.data?.accessToken.isNullOrEmpty()) {
                        throw ApiError.Companion.ofMessage(guestTOke.message())
                    }
                    PrefUtils.instance.accessToken = guestTOke.body()?.data?.accessToken.toString()
                } else throw ApiError.Companion.ofMessage(guestTOke.message())
            }
            // The block yields a success Resource or null, or it throws for HTTP errors.
            val dataValue: Resource<BaseModel<AdsResponse>?>? = withContext(Dispatchers.IO) {
                var apiResponse =
                    adsApiInterface.getAds(
                        PrefUtils.instance.accessToken,
                        adsEntityType,
                        adsEntityValue
                    )

                val errorMessage: String = apiResponse.message()

                val response: BaseModel<AdsResponse>? = apiResponse.body()
                if (apiResponse.isSuccessful) {
                    // A successful response with a null body skips this branch, so null is emitted
                    // at the end.
                    if (response != null) {

                        // Insert into cache if cache key is provided
                        if (!cacheKey.isNullOrEmpty() && cacheEnabled == 1) {
                            CacheUtils.instance.putDataToCache(
                                LocalCacheData(
                                    cacheKey,
                                    gson.toJson(response)
                                )
                            )
                        }

                        return@withContext Resource.successWithCacheFlag(
                            response,
                            errorMessage,
                            isLoadFromCache
                        )
                    }
                } else if (!apiResponse.isSuccessful && apiResponse.errorBody() != null) {
                    // The body stream can be read only once, so it is read here and the string is
                    // reused for the log and the exception.
                    val errorBodyJson: String? = apiResponse.errorBody()?.string()
                    var finalErrorBodyJson: String? = errorBodyJson
                    var finalStatusMessage: String = errorMessage
                    // For example, a 500 with the message "Internal Server Error" shows the
                    // localized general_error text instead, while every other code keeps the
                    // server message.
                    if (apiResponse.code() == 500) {
                        finalStatusMessage =
                            BaseApplication.appContext.resources?.getString(R.string.general_error)
                                ?: ""
                    }

                    val bundle = Bundle().apply {
                        putString("api_request", apiResponse.raw().request.toString())
                        putString("api_error_message", finalStatusMessage)
                        putString("api_error_code", apiResponse.code().toString())
                        putString("api_error_body", finalErrorBodyJson)
                    }
                    // The request, message, code and body are logged to analytics before the
                    // exception is thrown.
                    AnalyticsLogger.logEvent("api_error", bundle)

                    throw ApiError(
                        finalStatusMessage,
                        apiResponse.code(),
                        finalErrorBodyJson,
                    )
                }
                null
            }
            emit(
                dataValue
            )
        }.flowOn(Dispatchers.IO).catch {
            // The status code comes from the parsed error body and defaults to 0 when that is
            // missing.
            if (it is ApiError) {
                emit(
                    Resource.errorWithMessage<BaseModel<AdsResponse>?>(
                        it.message,
                        it,
                        it.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            } else if (it is Error) {
                // Errors are wrapped in a new Exception that carries their message.
                emit(
                    Resource.errorWithMessage<BaseModel<AdsResponse>?>(
                        it.message.toString(),
                        Exception(it.message.toString())
                    )
                )
            } else {
                emit(
                    Resource.errorWithMessage<BaseModel<AdsResponse>?>(
                        it.message.toString(),
                        it as Exception
                    )
                )
            }
        }
            .asLiveData(Dispatchers.IO)
    }


}
