/*
 * Wraps three participant calls on AuthRepository (update, fetch and delete) as cold flows of
 * Resource values that run on the IO dispatcher. Each flow takes the same path: an optional
 * local-cache read, an offline check, a loading emission, a step that makes sure an access token
 * exists (fetching a guest token if needed), and then the network call, whose body or error body
 * becomes the final emission. Exceptions thrown upstream are caught after flowOn and turned into
 * error Resources, so collectors receive values rather than exceptions. Nothing runs until a flow
 * is collected, and each collection repeats the whole sequence.
 */
package noice.app.modules.live.stream.core.repository

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.InvertedUser
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.BaseRepository
import unnamed.NetworkUtils

/**
 * Holds no fields of its own. Every call reads the shared singletons PrefUtils, NetworkUtils,
 * CacheUtils and AuthRepository, so results depend on their state when the flow is collected.
 */
class InvertedParticipantRepository : BaseRepository() {
    /**
     * Sends invertedUser to AuthRepository.updateParticipant. The element type is nullable because
     * the final emission is null when the server succeeds with no body or fails with no error
     * body.
     */
    @Suppress("UNCHECKED_CAST")
    fun updateInvertedParticipant(invertedUser: InvertedUser): Flow<Resource<BaseModel<Boolean>>?> = flow {
        // These calls use no cache key; cache version defaults to 1
        val cacheKey: String? = null
        // A cacheVersion of 1 is the only value that allows the cache read, the loading emission
        // and the cache write below.
        val cacheVersion = 1
        // Set only when a cached body parses. It is passed to successWithCacheFlag so the final
        // result records whether cached data was found.
        var isCached = false
        // With cacheKey null this condition is false on every call, so cachedData is null. Giving
        // cacheKey a value turns on both this read and the write after a successful response.
        val cachedData = if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
            CacheUtils.instance.database.localCacheDao()
                .getCachedData(cacheKey!!)?.data?.takeIf { it.isNotEmpty() }?.let {
                    // A cached JSON string that fails to parse is printed and treated as no cache,
                    // so a bad entry never aborts the flow.
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseModel<Boolean> at runtime, which Gson needs to build the nested
                        // generic.
                        gson.fromJson<BaseModel<Boolean>>(
                            it,
                            object : TypeToken<BaseModel<Boolean>>() {}.type
                        ).also { isCached = true }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                }
        } else null

        // When offline, the flow emits exactly one value and ends without touching the token or
        // the server. That value is the cached model as success if one was read, otherwise the
        // connection error, which is always the case while cacheKey is null.
        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getAppContext())) {
            if (cachedData != null) {
                emit(Resource.success(cachedData))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }
        // Online collectors first receive a loading state that carries cachedData (null here),
        // before any token or network work starts.
        if (cacheVersion == 1) emit(Resource.loading<BaseModel<Boolean>>(cachedData))

        val instance = PrefUtils.instance
        if (instance.accessToken.isNullOrEmpty()) {
            // A non-guest session that allows guests but has no token is cleared, and the flow
            // ends after the loading emission with no final value. Every other empty-token case
            // fetches a guest token. For example, isGuestSession=true or isGuestAllowed=false both
            // lead to the request.
            if (!instance.isGuestSession && instance.isGuestAllowed) {
                instance.clearSession(context = BaseApplication.getAppContext())
                return@flow
            } else {
                // This suspending call runs on IO because flowOn below moves the whole flow body
                // there.
                val response =  AuthRepository.instance.getGuestToken(
                    GuestTokenRequest(AppUtils.instance.createJwtToken(),
                        "dasd")
                )
                // response handling
                if (response.isSuccessful) {
                    val tokenResp = response.body()
                    // Save the token
                    val guestToken = tokenResp?.data?.accessToken
                    // Only a non-empty token is stored. A successful response without a token
                    // throws, just like an HTTP failure, so the participant call is never sent
                    // after a failed guest-token step.
                    if (!guestToken.isNullOrEmpty()) {
                        instance.setAccessToken(
                            guestToken.toString()
                        )

                    } else {
                        throw ApiError.ofMessage(response.message())
                    }
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            }
        }

        // The block returns the Resource to emit, or null. Any ApiError thrown inside it leaves
        // the flow body and reaches catch.
        val userResponse = withContext(Dispatchers.IO) {


                val response = AuthRepository.instance.updateParticipant(invertedUser = invertedUser)
                // This is the HTTP status message. It serves as the success message and as the
                // default error text.
                val message = response.message().toString()


                // A successful response with a null body falls through to the null result below.
                if (response.isSuccessful) {
                    val tokenResp = response.body()
                    if (tokenResp != null) {
                        if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
                            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gson.toJson(tokenResp)))
                        }
                        return@withContext Resource.successWithCacheFlag(tokenResp, message, isCached)
                    }
                } else {
                    // A failed response with no error body also falls through to null, so it emits
                    // null rather than an error.
                    val errBody = response.errorBody()
                    if (errBody != null) {
                        // string() consumes the body, so it is read once here and the same text
                        // goes to both the analytics event and the exception.
                        val bodyStr = errBody.string()
                        var serverMsg = message
                        // A 500 replaces the status message with the app's general_error string,
                        // or with an empty string if resources are null. Other codes keep
                        // response.message().
                        if (response.code() == 500) {
                            serverMsg = BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: ""
                        }
                        // The failure is logged as an api_error analytics event with the request,
                        // message, code and body before the exception is thrown.
                        AnalyticsLogger.logEvent(
                            "api_error", Bundle().apply {
                                putString("api_request", "${response.raw().request}")
                                putString("api_error_message", serverMsg)
                                putString("api_error_code", "${response.code()}")
                                putString("api_error_body", bodyStr)
                            }
                        )
                        throw ApiError(serverMsg, response.code(), bodyStr)
                    }
                }
                // Reached only on the two no-body paths described above.
                null

        }

        // Emits the final value, which may be null.
        emit(userResponse)
    }
        .flowOn(Dispatchers.IO)
        .catch { ex ->
            when (ex) {
                is ApiError -> {
                    // catch sits after flowOn, so it handles only exceptions from the upstream
                    // body and emits in the collector's context. The code is read through
                    // errorService and httpBodyParsed and becomes 0 when any link is null.
                    // Throwables of type Error are wrapped in a new Exception that keeps only the
                    // message.
                    val code = ex.errorService?.httpBodyParsed?.statusCode ?: 0
                    emit(Resource.errorWithMessage(ex.message, ex, code))
                }
                is Error -> emit(Resource.errorWithMessage(ex.message.toString(), Exception(ex.message.toString())))
                else -> emit(Resource.errorWithMessage(ex.message.toString(), ex as Exception))
            }
        }

    /**
     * Reads the participant through AuthRepository.getParticipant using the same sequence as
     * updateInvertedParticipant. Only the body type differs: BaseModel<InvertedUser>.
     */
    @Suppress("UNCHECKED_CAST")
    fun getInvertedParticipant(): Flow<Resource<BaseModel<InvertedUser>>?> = flow {
        // These calls use no cache key; cache version defaults to 1
        val cacheKey: String? = null
        val cacheVersion = 1
        var isCached = false
        // cacheKey is null here too, so no cached participant is ever read and isCached stays
        // false.
        val cachedData = if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
            CacheUtils.instance.database.localCacheDao()
                .getCachedData(cacheKey!!)?.data?.takeIf { it.isNotEmpty() }?.let {
                    try {
                        gson.fromJson<BaseModel<InvertedUser>>(
                            it,
                            object : TypeToken<BaseModel<InvertedUser>>() {}.type
                        ).also { isCached = true }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                }
        } else null

        // Offline collection emits only the connection error and stops.
        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getAppContext())) {
            if (cachedData != null) {
                emit(Resource.success(cachedData))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }
        if (cacheVersion == 1) emit(Resource.loading<BaseModel<InvertedUser>>(cachedData))

        val instance = PrefUtils.instance
        if (instance.accessToken.isNullOrEmpty()) {
            // The guest rule is the same as above: a cleared session ends the flow with only the
            // loading state emitted.
            if (!instance.isGuestSession && instance.isGuestAllowed) {
                instance.clearSession(context = BaseApplication.getAppContext())
                return@flow
            } else {
                val response =  AuthRepository.instance.getGuestToken(
                    GuestTokenRequest(AppUtils.instance.createJwtToken(),
                        "dasd")
                )
                // response handling
                if (response.isSuccessful) {
                    val tokenResp = response.body()
                    // Save the token
                    val guestToken = tokenResp?.data?.accessToken
                    // An empty guest token throws, and catch converts it into an error Resource
                    // without calling getParticipant.
                    if (!guestToken.isNullOrEmpty()) {
                        instance.setAccessToken(
                            guestToken.toString()
                        )

                    } else {
                        throw ApiError.ofMessage(response.message())
                    }
                } else {
                    throw ApiError.ofMessage(response.message())
                }
            }
        }

        val userResponse = withContext(Dispatchers.IO) {


                // getParticipant takes no arguments, so which participant is returned depends on
                // the access token set above.
                val response = AuthRepository.instance.getParticipant()
                val message = response.message().toString()


                if (response.isSuccessful) {
                    val tokenResp = response.body()
                    if (tokenResp != null) {
                        if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
                            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gson.toJson(tokenResp)))
                        }
                        // isCached is always false while cacheKey is null.
                        return@withContext Resource.successWithCacheFlag(tokenResp, message, isCached)
                    }
                } else {
                    val errBody = response.errorBody()
                    if (errBody != null) {
                        val bodyStr = errBody.string()
                        var serverMsg = message
                        // A 500 reports general_error instead of the server's status text.
                        if (response.code() == 500) {
                            serverMsg = BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: ""
                        }
                        AnalyticsLogger.logEvent(
                            "api_error", Bundle().apply {
                                putString("api_request", "${response.raw().request}")
                                putString("api_error_message", serverMsg)
                                putString("api_error_code", "${response.code()}")
                                putString("api_error_body", bodyStr)
                            }
                        )
                        throw ApiError(serverMsg, response.code(), bodyStr)
                    }
                }
                // Null when the server succeeds without a body or fails without an error body.
                null

        }

        // A collector can receive loading followed by null, so it must handle a null element.
        emit(userResponse)
    }
        .flowOn(Dispatchers.IO)
        .catch { ex ->
            when (ex) {
                is ApiError -> {
                    // The ApiError status code falls back to 0 when no parsed body is available.
                    val code = ex.errorService?.httpBodyParsed?.statusCode ?: 0
                    emit(Resource.errorWithMessage(ex.message, ex, code))
                }
                is Error -> emit(Resource.errorWithMessage(ex.message.toString(), Exception(ex.message.toString())))
                else -> emit(Resource.errorWithMessage(ex.message.toString(), ex as Exception))
            }
        }



    /**
     * Calls AuthRepository.deleteParticipant through the same sequence as the other two flows,
     * emitting BaseModel<Boolean> on success.
     */
    @Suppress("UNCHECKED_CAST")
    fun deleteInvertedParticipant(): Flow<Resource<BaseModel<Boolean>>?> = flow {
        // These calls use no cache key; cache version defaults to 1
        val cacheKey: String? = null
        val cacheVersion = 1
        var isCached = false
        // The cache read is skipped because cacheKey is null.
        val cachedData = if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
            CacheUtils.instance.database.localCacheDao()
                .getCachedData(cacheKey!!)?.data?.takeIf { it.isNotEmpty() }?.let {
                    try {
                        gson.fromJson<BaseModel<Boolean>>(
                            it,
                            object : TypeToken<BaseModel<Boolean>>() {}.type
                        ).also { isCached = true }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                }
        } else null

        // When offline, the delete request is never sent, and only the connection error is
        // emitted.
        if (!NetworkUtils.instance.isNetworkAvailable(BaseApplication.getAppContext())) {
            if (cachedData != null) {
                emit(Resource.success(cachedData))
            } else {
                emit(Resource.errorWithMessage(Resource.connectionError))
            }
            return@flow
        }
        if (cacheVersion == 1) emit(Resource.loading<BaseModel<Boolean>>(cachedData))

            val instance = PrefUtils.instance
            if (instance.accessToken.isNullOrEmpty()) {
                // A non-guest session that allows guests is cleared here instead of deleting, and
                // nothing is sent.
                if (!instance.isGuestSession && instance.isGuestAllowed) {
                    instance.clearSession(context = BaseApplication.getAppContext())
                    return@flow
                } else {
                    val response =  AuthRepository.instance.getGuestToken(
                        GuestTokenRequest(AppUtils.instance.createJwtToken(),
                            "dasd")
                    )
                    // response handling
                    if (response.isSuccessful) {
                        val tokenResp = response.body()
                        // Save the token
                        val guestToken = tokenResp?.data?.accessToken
                        // The new guest token is stored before deleteParticipant runs, so that
                        // request uses it.
                        if (!guestToken.isNullOrEmpty()) {
                            instance.setAccessToken(
                                guestToken.toString()
                            )

                        } else {
                            throw ApiError.ofMessage(response.message())
                        }
                    } else {
                        throw ApiError.ofMessage(response.message())
                    }
                }
            }

            val userResponse = withContext(Dispatchers.IO) {


                // deleteParticipant takes no arguments, so the target is decided by the current
                // session token.
                val response = AuthRepository.instance.deleteParticipant()
                val message = response.message().toString()


                if (response.isSuccessful) {
                    val tokenResp = response.body()
                    if (tokenResp != null) {
                        // This write never happens while cacheKey is null.
                        if (!cacheKey.isNullOrEmpty() && cacheVersion == 1) {
                            CacheUtils.instance.putDataToCache(LocalCacheData(cacheKey, gson.toJson(tokenResp)))
                        }
                        return@withContext Resource.successWithCacheFlag(tokenResp, message, isCached)
                    }
                } else {
                    val errBody = response.errorBody()
                    if (errBody != null) {
                        val bodyStr = errBody.string()
                        var serverMsg = message
                        // A 500 swaps the server message for general_error. Other failures keep
                        // response.message().
                        if (response.code() == 500) {
                            serverMsg = BaseApplication.getAppContext().resources?.getString(R.string.general_error) ?: ""
                        }
                        AnalyticsLogger.logEvent(
                            "api_error", Bundle().apply {
                                putString("api_request", "${response.raw().request}")
                                putString("api_error_message", serverMsg)
                                putString("api_error_code", "${response.code()}")
                                putString("api_error_body", bodyStr)
                            }
                        )
                        // Thrown after logging, so catch emits the error Resource with the HTTP
                        // code inside the ApiError.
                        throw ApiError(serverMsg, response.code(), bodyStr)
                    }
                }
                null

            }

        // Emits the delete result, or null when the response had no usable body.
        emit(userResponse)
    }
        .flowOn(Dispatchers.IO)
        .catch { ex ->
            when (ex) {
                is ApiError -> {
                    // The same error mapping as the other two flows: ApiError keeps its parsed
                    // status code, or 0 if none is available.
                    val code = ex.errorService?.httpBodyParsed?.statusCode ?: 0
                    emit(Resource.errorWithMessage(ex.message, ex, code))
                }
                is Error -> emit(Resource.errorWithMessage(ex.message.toString(), Exception(ex.message.toString())))
                else -> emit(Resource.errorWithMessage(ex.message.toString(), ex as Exception))
            }
        }



}
