/*
 * Wraps two room-moderation calls, one creating a moderation and one updating an existing
 * moderation by id, as LiveData streams of Resource states. Both methods follow the same path.
 * They check connectivity and emit loading. When no token is stored, they recover one, then call
 * AuthRepository on the IO dispatcher and turn the response into a success, a thrown ApiError, or
 * null. A catch stage after flowOn turns any throwable into an error Resource. The token is shared
 * through PrefUtils, so the token step must finish before the moderation request.
 */
package noice.app.modules.live.repository

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class LiveSettingRepository : GsonHolder() {

    @SuppressLint("SuspiciousIndentation")
    fun moderateUser(roomId: String, moderation: Moderation): LiveData<Resource<BaseModel<Any>>?> = flow {
        if (NetworkUtils.isNetworkAvailable(BaseApplication.tag)) {
            // 1. Loading
            emit(Resource.loading(null))
            // A null or empty token starts recovery. Guests and logged-out users get a new guest
            // token, while a logged-in user has their stored data cleared and gets the general
            // error.
            val token = PrefUtils.storedToken
            if (token.isNullOrEmpty()) {
                if (PrefUtils.isGuestUser || !PrefUtils.isLoggedIn) { //case guest user update token
                    val tokenResponse = AuthRepository.getGuestToken(
                        GuestTokenRequest(
                            AppUtils.createJwtToken(),
                            "dasd"
                        )
                    )
                    if (tokenResponse.isSuccessful) {
                        val loginResponse: LoginResponse? = tokenResponse.body()?.data
                        // Only a non-empty access token is saved. A successful response whose
                        // body, data or token is missing is thrown as a failure to the catch
                        // stage.
                        if (!loginResponse?.accessToken.isNullOrEmpty()) {
                            PrefUtils.saveAccessToken(tokenResponse.body()?.data?.accessToken.toString())
                        } else {
                            throw ApiError.ofMessage(tokenResponse.message())
                        }
                    } else {
                        // A non-2xx guest-token response ends the flow here, so the moderation
                        // request is never sent.
                        throw ApiError.ofMessage(tokenResponse.message())
                    }
                } else {
                    PrefUtils.clearUserData(context = BaseApplication.tag)
                    // Ends the flow with an error after loading was emitted, so observers get a
                    // final state here.
                    emit(Resource.errorWithMessage(BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""))
                    return@flow
                }
            }

            // The block returns the Resource to emit, or null. A throw inside it skips the emit
            // and goes straight to catch.
            val resource = withContext(Dispatchers.IO) {
                val data = AuthRepository.moderateUser(roomId, moderation)

                // 3. Success
                var errorMessage = data.message().toString()
                val body = data.body()

                // Success needs both a 2xx code and a non-null body. The HTTP status message rides
                // along as the message.
                if (data.isSuccessful && body != null) {
                    return@withContext Resource.successWithCacheFlag(
                        body, errorMessage,
                        isFromCache = false
                    )
                }
                // 4. Failed
                if (!data.isSuccessful && data.errorBody() != null) {
                    // OkHttp response bodies can be read only once, so this single string feeds
                    // both the analytics event and the ApiError.
                    val errorBody = data.errorBody()?.string()

                    // For 500 the localized general error replaces the status message, or an empty
                    // string if resources are null. For example, a 404 keeps its reason phrase,
                    // but a 500 shows general_error.
                    if (data.code() == 500) errorMessage =
                        BaseApplication.tag.resources?.getString(R.string.general_error)
                            ?: ""

                    val bundle = Bundle()
                    bundle.putString("api_request", data.raw().request.toString())
                    bundle.putString("api_error_message", errorMessage)
                    bundle.putString("api_error_code", data.code().toString())
                    bundle.putString("api_error_body", errorBody)
                    // Every failure that has an error body is logged as an api_error event before
                    // the throw. Observers only see the mapped error Resource.
                    AnalyticsLogger.logEvent("api_error", bundle)

                    throw ApiError(errorMessage, data.code(), errorBody)
                }
                // This is reached when a call fails with no error body or succeeds with a null
                // body. The flow then emits null, so observers must accept a null Resource.
                null
            }
            emit(resource)
        } else {
            // 4. Failed - no internet connection
            emit(Resource.errorWithMessage(Resource.defaultMessage))

        }

    }.flowOn(Dispatchers.IO).catch {
        // Because catch sits after flowOn, it also receives exceptions thrown on the IO
        // dispatcher. An ApiError keeps its message and takes errorCode from the parsed body's
        // statusCode, with 0 when any part is null.
        when (it) {
            is ApiError -> {
                emit(
                    Resource.errorWithMessage(
                        it.message,
                        it,
                        errorCode = it.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            }

            is Error -> {
                // A JVM Error is wrapped in a new Exception that carries only its message text. A
                // null message becomes the text "null" through toString.
                emit(
                    Resource.errorWithMessage(
                        it.message.toString(),
                        Exception(it.message.toString())
                    )
                )
            }

            else -> {
                // Any other throwable is passed on with its message text, handled the same way for
                // null.
                emit(
                    Resource.errorWithMessage(
                        it.message.toString(),
                        it as Exception
                    )
                )
            }
        }
    }.asLiveData(Dispatchers.IO)

    @SuppressLint("SuspiciousIndentation")
    fun updateModeratedUser(roomId: String, moderation: Moderation, modId:String): LiveData<Resource<BaseModel<Any>>?> = flow {
        if (NetworkUtils.isNetworkAvailable(BaseApplication.tag)) {
            // 1. Loading
            emit(Resource.loading(null))
            val token = PrefUtils.storedToken
            if (token.isNullOrEmpty()) {
                // The token is refreshed only for guests or logged-out users. A logged-in user
                // with no token falls through to the clearing branch below.
                if (PrefUtils.isGuestUser || !PrefUtils.isLoggedIn) { //case guest user update token
                    val tokenResponse = AuthRepository.getGuestToken(
                        GuestTokenRequest(
                            AppUtils.createJwtToken(),
                            "dasd"
                        )
                    )
                    if (tokenResponse.isSuccessful) {
                        val loginResponse: LoginResponse? = tokenResponse.body()?.data
                        if (!loginResponse?.accessToken.isNullOrEmpty()) {
                            PrefUtils.saveAccessToken(tokenResponse.body()?.data?.accessToken.toString())
                        } else {
                            throw ApiError.ofMessage(tokenResponse.message())
                        }
                    } else {
                        throw ApiError.ofMessage(tokenResponse.message())
                    }
                } else {
                    PrefUtils.clearUserData(context = BaseApplication.tag)
                    // Sent after loading, this gives a logged-in user with no token a final error
                    // state instead of a request sent without a token.
                    emit(Resource.errorWithMessage(BaseApplication.tag.resources?.getString(R.string.general_error) ?: ""))
                    return@flow
                }
            }

            val resource = withContext(Dispatchers.IO) {
                val data = AuthRepository.updateModeratedUser(roomId, moderation, modId)

                // 3. Success
                var errorMessage = data.message().toString()
                val body = data.body()

                if (data.isSuccessful && body != null) {
                    return@withContext Resource.successWithCacheFlag(
                        body, errorMessage,
                        isFromCache = false
                    )
                }
                // 4. Failed
                if (!data.isSuccessful && data.errorBody() != null) {
                    val errorBody = data.errorBody()?.string()

                    // As in moderateUser, a 500 shows the localized general error in place of the
                    // server's status message.
                    if (data.code() == 500) errorMessage =
                        BaseApplication.tag.resources?.getString(R.string.general_error)
                            ?: ""

                    val bundle = Bundle()
                    bundle.putString("api_request", data.raw().request.toString())
                    bundle.putString("api_error_message", errorMessage)
                    bundle.putString("api_error_code", data.code().toString())
                    bundle.putString("api_error_body", errorBody)
                    AnalyticsLogger.logEvent("api_error", bundle)

                    // The thrown ApiError carries the message, HTTP code and raw error body. The
                    // catch stage below turns it into an error Resource.
                    throw ApiError(errorMessage, data.code(), errorBody)
                }
                null
            }
            // This emits the success Resource, or null when the response had neither a usable body
            // nor an error body.
            emit(resource)
        } else {
            // 4. Failed - no internet connection
            emit(Resource.errorWithMessage(Resource.defaultMessage))

        }

    }.flowOn(Dispatchers.IO).catch {
        when (it) {
            is ApiError -> {
                emit(
                    Resource.errorWithMessage(
                        it.message,
                        it,
                        errorCode = it.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            }

            is Error -> {
                emit(
                    Resource.errorWithMessage(
                        it.message.toString(),
                        Exception(it.message.toString())
                    )
                )
            }

            else -> {
                emit(
                    Resource.errorWithMessage(
                        it.message.toString(),
                        it as Exception
                    )
                )
            }
        }
    }.asLiveData(Dispatchers.IO)

}
