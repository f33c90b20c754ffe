/*
 * Fetches a live room's participant list and its pending speaker requests as cold Flows of
 * Resource values. Each method runs the same steps when collected: check connectivity, emit a
 * loading resource, make sure an access token exists (fetching a guest token if needed), then call
 * the matching AuthRepository endpoint and emit its wrapped result. Failures thrown anywhere
 * upstream are turned into error resources by a trailing catch, so collectors receive errors as
 * values rather than exceptions. The class holds no fields, and the only state shared between the
 * methods is the access token in PrefUtils, which either method may write before its request.
 */
package noice.app.modules.live.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class SpeakerRequestRepository() {


    /**
     * Builds a flow for the room's participants; roomId and map are passed unchanged to
     * AuthRepository.getAllParticipants, and nothing runs until the flow is collected.
     */
    fun getAllParticipants(
        map: HashMap<String, String>,
        roomId: String
    ): Flow<Resource<BaseModel<ArrayList<RoomParticipant>>>?> {
        // flowOn(Dispatchers.IO) moves this builder's body onto IO, while the catch attached after
        // it runs in the collector's context and handles anything thrown inside the builder: an
        // Error becomes an Exception carrying its message, an ApiError keeps the status code from
        // its parsed error body or 0, and any other throwable is passed on as an Exception.
        return flow {
            val cached: BaseModel<ArrayList<RoomParticipant>>? = null
            val cacheKey: String? = null

            // When offline, the token and network steps are skipped entirely and the else branch
            // emits a single resource.
            if (NetworkUtils.isConnected(BaseApplication.getTag())) {
                val showProgress = 1
                // Loading is emitted before any token or network work so the collector can show
                // progress; cached is null here, so the loading resource carries no data.
                if (showProgress == 1) emit(Resource.loading(cached))

                // A missing token is allowed only for guests or logged-out users; a logged-in
                // non-guest session without a token is ended through PrefUtils.kill, and the flow
                // then completes after the loading emission with neither a result nor an error.
                if (PrefUtils.getAccessToken().isNullOrEmpty()) {
                    if (!PrefUtils.isGuestUser() &&
                        PrefUtils.isLoggedIn()
                    ) {
                        PrefUtils.kill(context = BaseApplication.getTag())
                        return@flow
                    }
                    // Requests a guest token; a failed response, or a response without an
                    // accessToken, throws ApiError, which the catch converts into an error
                    // resource, so the participants call is never made.
                    val response = AuthRepository.getGuestToken(
                        GuestTokenRequest(
                            AppUtils.createJwtToken(),
                            "dasd"
                        )
                    )
                    if (!response.isSuccessful) throw ApiError.ofMessage(response.message())
                    val body = response.body() as BaseModel<LoginResponse>?
                    val token = body?.data?.accessToken
                    if (!token.isNullOrEmpty()) {
                        // Stored in PrefUtils, so later calls of either method find a token and
                        // skip this block.
                        PrefUtils.setAccessToken(token.toString())
                    } else throw ApiError.ofMessage(response.message())
                }

                // Yields the value to emit: a success resource when the response succeeds with a
                // body, null when it succeeds with no body or fails without an error body, and
                // otherwise it throws.
                val remote = withContext(Dispatchers.IO) {
                    val api = AuthRepository.getAllParticipants(roomId, map)
                    var apiMessage = api.message()
                    val data = api.body()
                    var localMessage: String? = ""

                    if (api.isSuccessful && null != data) {
                        if (showProgress == 1 && !cacheKey.isNullOrEmpty()) CacheUtils
                            .putDataToCache(
                                LocalCacheData(cacheKey, ServiceCallback.instance.gson.toJson(data))
                            )
                        // The cache flag is cached != null, which is false on this path because
                        // cached is null.
                        Resource.successWithCacheFlag(data, apiMessage, cached != null)
                    } else {
                        val error = api.errorBody()
                        if (!api.isSuccessful && error != null) {
                            // string() consumes the error body stream, so it is read once here and
                            // the text is reused for both the analytics bundle and the ApiError.
                            localMessage = error.string()

                            // Only HTTP 500 replaces the server's status message; for example, a
                            // 404 keeps api.message(), while a 500 uses the localized
                            // general_error text, or an empty string if resources are null.
                            if (api.code() == 500) {
                                apiMessage =
                                    BaseApplication.getTag().getResources()?.getString(
                                        R.string.general_error
                                    ) ?: ""
                            }


                            // The analytics event records the request, the message after any 500
                            // substitution, the code and the raw error body before the exception
                            // is thrown.
                            val bundle = Bundle().apply {
                                putString("api_request", api.raw().request.toString())
                                putString("api_error_message", apiMessage)
                                putString("api_error_code", api.code().toString())
                                putString("api_error_body", localMessage)
                            }
                            AnalyticsLogger.logEvent("api_error", bundle)

                            throw ApiError(apiMessage, api.code(),
                                localMessage
                            )
                        } else null
                    }
                }

                // remote may be null, which the nullable element type of the returned Flow allows;
                // collectors then receive null instead of a Resource.
                emit(remote)
            } else {
                // cached is a null val in this builder, so offline collectors always get the
                // connection-error resource.
                if (cached != null) emit(Resource.success(cached))
                else emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(Resource.getConnectionError()))
            }
        }.flowOn(Dispatchers.IO).catch { e ->
            when (e) {
                is Error -> emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(e.message.toString(), Exception(e.message.toString())))
                is ApiError -> emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                else -> emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(e.message.toString(), e as Exception))
            }
        }
    }


    /**
     * Runs the same steps and error mapping as getAllParticipants and differs only in calling
     * AuthRepository.getSpeakerRequest, so any change to token or error handling has to be made in
     * both methods.
     */
    fun getSpeakerRequest(
        map: HashMap<String, String>,
        roomId: String
    ): Flow<Resource<BaseModel<ArrayList<RoomParticipant>>>?> {
        return flow {
            val cached: BaseModel<ArrayList<RoomParticipant>>? = null
            val cacheKey: String? = null

            if (NetworkUtils.isConnected(BaseApplication.getTag())) {
                val showProgress = 1
                if (showProgress == 1) emit(Resource.loading(cached))

                // If getAllParticipants has already stored a guest token, this whole block is
                // skipped.
                if (PrefUtils.getAccessToken().isNullOrEmpty()) {
                    if (!PrefUtils.isGuestUser() &&
                        PrefUtils.isLoggedIn()
                    ) {
                        PrefUtils.kill(context = BaseApplication.getTag())
                        return@flow
                    }
                    val response = AuthRepository.getGuestToken(
                        GuestTokenRequest(
                            AppUtils.createJwtToken(),
                            "dasd"
                        )
                    )
                    if (!response.isSuccessful) throw ApiError.ofMessage(response.message())
                    val body = response.body() as BaseModel<LoginResponse>?
                    val token = body?.data?.accessToken
                    if (!token.isNullOrEmpty()) {
                        PrefUtils.setAccessToken(token.toString())
                    } else throw ApiError.ofMessage(response.message())
                }

                val remote = withContext(Dispatchers.IO) {
                    // The speaker-request response is classified the same way: a body on success,
                    // null or a thrown ApiError otherwise.
                    val api = AuthRepository.getSpeakerRequest(roomId, map)
                    var apiMessage = api.message()
                    val data = api.body()
                    var localMessage: String? = ""

                    if (api.isSuccessful && null != data) {
                        if (showProgress == 1 && !cacheKey.isNullOrEmpty()) CacheUtils
                            .putDataToCache(
                                LocalCacheData(cacheKey, ServiceCallback.instance.gson.toJson(data))
                            )
                        Resource.successWithCacheFlag(data, apiMessage, cached != null)
                    } else {
                        val error = api.errorBody()
                        if (!api.isSuccessful && error != null) {
                            localMessage = error.string()

                            if (api.code() == 500) {
                                apiMessage =
                                    BaseApplication.getTag().getResources()?.getString(
                                        R.string.general_error
                                    ) ?: ""
                            }


                            val bundle = Bundle().apply {
                                putString("api_request", api.raw().request.toString())
                                putString("api_error_message", apiMessage)
                                putString("api_error_code", api.code().toString())
                                putString("api_error_body", localMessage)
                            }
                            AnalyticsLogger.logEvent("api_error", bundle)

                            // The catch takes the status code it emits from
                            // errorService?.httpBodyParsed, falling back to 0, not from
                            // api.code().
                            throw ApiError(apiMessage, api.code(),
                                localMessage
                            )
                        } else null
                    }
                }

                emit(remote)
            } else {
                // Offline, this emits the connection error, because cached never holds data here.
                if (cached != null) emit(Resource.success(cached))
                else emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(Resource.getConnectionError()))
            }
        }.flowOn(Dispatchers.IO).catch { e ->
            when (e) {
                is Error -> emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(e.message.toString(), Exception(e.message.toString())))
                is ApiError -> emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                else -> emit(Resource.errorWithMessage<BaseModel<ArrayList<RoomParticipant>>>(e.message.toString(), e as Exception))
            }
        }
    }

}
