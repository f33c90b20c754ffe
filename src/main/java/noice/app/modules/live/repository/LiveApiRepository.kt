/*
 * Exposes the live-room network calls as streams of Resource values. Each method builds a request
 * object, passing this repository as the GsonHolder it needs, and takes that object's flow. It
 * then moves the upstream work onto Dispatchers.IO and turns any thrown failure into an error
 * Resource, so callers receive failures as values rather than exceptions. Some methods return the
 * Flow for the caller to collect. The others wrap it with asLiveData, so collection starts only
 * when the LiveData gets an active observer. The request objects share no state through this class
 * beyond the repository instance itself.
 */
package noice.app.modules.live.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.block.Moderation
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import okhttp3.MultipartBody

/**
 * Every method has the same three stages: the request flow first, then flowOn(Dispatchers.IO),
 * then catch. The order matters. flowOn moves only the stages above it, so the request runs on IO.
 * The catch below it sees any exception from that request.
 */
class LiveApiRepository : GsonHolder() {

    // Every request maps a thrown error to an error Resource; API errors carry the server status code, or 0 when missing.
    fun setReminder(roomId: String): Flow<Resource<Any>> = SetReminderFlow(this, roomId).flow()
        .flowOn(Dispatchers.IO)
        .catch { e ->
            if (e is ApiError) {
                // ApiError is tested before the generic branches, so a server error always keeps
                // its status code. It never falls through to the plain-message branches.
                val errorService = e.errorService
                // Both links in this chain can be null, and either one gives the fallback. For
                // example, a parsed body with statusCode 404 yields a Resource carrying 404. An
                // ApiError with no errorService yields 0.
                val errorBody = errorService?.httpBodyParsed
                // Unlike the other branches, this one passes e.message through unchanged, so a
                // null message stays null. The ApiError itself is passed as the attached
                // exception.
                emit(
                    Resource.errorWithStatusCode(
                        e.message,
                        e,
                        errorBody?.statusCode ?: 0
                    )
                )
            } else if (e is Error) {
                // A JVM Error such as OutOfMemoryError is not an Exception, so it is replaced by a
                // new Exception built from its message text alone. The original stack trace is not
                // carried over. A null message becomes the literal text "null" through toString().
                emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
            } else {
                // Any other throwable is passed on as the same exception instance, so its own
                // stack trace is kept. Its message is still stringified, so a null message becomes
                // "null".
                emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
            }
        }

    /**
     * The catch sits after flowOn, so it runs in the collector's context rather than on IO. It
     * handles only exceptions from upstream. An exception thrown inside the caller's own collect
     * block is not turned into a Resource.
     */
    fun removeReminder(roomId: String): Flow<Resource<Any>> = RemoveReminderFlow(this, roomId).flow()
        .flowOn(Dispatchers.IO)
        .catch { e ->
            if (e is ApiError) {
                val errorService = e.errorService
                val errorBody = errorService?.httpBodyParsed
                emit(
                    Resource.errorWithStatusCode(
                        e.message,
                        e,
                        errorBody?.statusCode ?: 0
                    )
                )
            } else if (e is Error) {
                emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
            } else {
                emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
            }
        }


    /**
     * The boolean is turned into a nullable id before it reaches the request object. For example,
     * participant("r1", "u1", true) passes collectStates = "u1", and collectStates = false passes
     * null. The userId is sent in either case.
     */
    fun participant(
        roomId: String,
        userId: String,
        collectStates: Boolean
    ): Flow<Resource<Any>> =
        ParticipantFlow(this, roomId, userId, collectStates = if (collectStates) userId else null).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }

    /**
     * Calling this method only builds the chain. The IO dispatch and error mapping take effect
     * each time a caller collects the returned Flow.
     */
    fun getConfiguration(page: String): Flow<Resource<Any>> =
        GetConfigurationFlow(this, page).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }

    /**
     * The file part is nullable and is handed to the request object without any check here. What
     * happens on null depends entirely on that object.
     */
    fun uploadCoverPhoto(file: MultipartBody.Part?): Flow<Resource<Any>> =
        UploadCoverPhotoFlow(this, file).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }

    /**
     * The roomId and map are passed through unchanged. This method neither reads nor alters the
     * map's entries.
     */
    fun getBlockList(roomId: String, map: HashMap<String, String>): Flow<Resource<Any>> =
        GetBlockListFlow(this, roomId, map).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }

    /**
     * Returns a plain Flow like the methods above it. Errors therefore surface as an emitted
     * Resource in whatever context the caller collects in.
     */
    fun getLiveRoomEndStats(id: String): Flow<Resource<Any>> =
        GetLiveRoomEndStatsFlow(this, id).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }

    /**
     * Here the chain ends in asLiveData on Dispatchers.IO, so the flow, including the catch, is
     * collected on IO once an observer becomes active. If the LiveData goes inactive before the
     * flow finishes, collection is cancelled after the default timeout. If an observer then
     * returns, collection restarts from the beginning, so the request can be sent again.
     */
    fun moderateUser(roomId: String, moderation: Moderation): LiveData<Resource<Any>> =
        ModerateUserFlow(this, roomId, moderation).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    // Within the LiveData chain, this error Resource reaches observers as an
                    // ordinary LiveData value. After it, the flow completes.
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * The moderation payload is sent together with modId, the id of the moderation entry being
     * updated, as well as the roomId. All three are passed to the request object in that order
     * after the repository.
     */
    fun updateModeratedUser(
        roomId: String,
        moderation: Moderation,
        modId: String
    ): LiveData<Resource<Any>> =
        UpdateModeratedUserFlow(this, roomId, moderation, modId).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * The only input is the id, and the result is delivered through LiveData. The token arrives
     * only after an observer starts collection.
     */
    fun getAgoraToken(id: String): LiveData<Resource<Any>> =
        GetAgoraTokenFlow(this, id).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * Takes no arguments, so the request object receives only this repository. Each new collection
     * of the LiveData, including a restart after cancellation, issues the request again.
     */
    fun getPubNubKeys(): LiveData<Resource<Any>> =
        GetPubNubKeysFlow(this).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * The map is forwarded as given. The result is a Flow, so the caller decides when the request
     * runs and on which context errors are emitted.
     */
    fun getRandomRoomTitles(map: HashMap<String, String>): Flow<Resource<Any>> =
        GetRandomRoomTitlesFlow(this, map).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }

    /**
     * Returns LiveData, so a fragment or activity can observe the result directly. The request
     * starts only once that observer is active.
     */
    fun createRoom(request: CreateRoomRequest): LiveData<Resource<Any>> =
        CreateRoomFlow(this, request).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * The roomId is passed separately from the request body. This lets the same CreateRoomRequest
     * type that createRoom uses serve for an update.
     */
    fun updateRoom(
        roomId: String,
        request: CreateRoomRequest
    ): LiveData<Resource<Any>> =
        UpdateRoomFlowCollector(this, roomId, request).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * Unlike the other methods, this one builds its flow with requestFlow. Inside that lambda,
     * "this" is the emitting scope, which is handed to emitTo. That is why the repository must be
     * named as this@LiveApiRepository. The first two constructor arguments are passed as null.
     */
    fun createPlusRoom(request: CreateRoomRequest): LiveData<Resource<Any>> =
        requestFlow { CreatePlusRoomFlow(null, null, this@LiveApiRepository, request).emitTo(this) }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    // Uses the same status-code fallback as every other method, so a
                    // create-plus-room failure without a parsed body reports 0.
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)
    /**
     * collectState defaults to false, and that default passes null to the request object. For
     * example, getRoomDetails("r9", map, true) passes collectState = "r9", the same value as the
     * room id.
     */
    fun getRoomDetails(
        id: String,
        map: HashMap<String,String>,
        collectState: Boolean = false
    ): LiveData<Resource<Any>> =
        GetRoomDetailsFlow(this, id, map, collectState = if(collectState) id else null).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * The chat argument is nullable and is forwarded as is. A null here reaches UpdatePinChatFlow
     * unchanged.
     */
    fun updatePinChat(roomId: String, chat: PinChat?): LiveData<Resource<Any>> =
        UpdatePinChatFlow(this, roomId, chat).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * The chat object is sent along with its id and source. The roomId identifies which room the
     * deletion applies to.
     */
    fun deleteChat(
        roomId: String,
        id: String,
        source: String,
        chat: PinChat
    ): LiveData<Resource<Any>> =
        DeleteChatFlow(this, roomId, id, source, chat).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * Deletion reuses CreateRoomRequest as its body type, together with the roomId.
     */
    fun deleteRoom(roomId: String, request: CreateRoomRequest): LiveData<Resource<Any>> =
        DeleteRoomFlow(this, roomId, request).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)
    /**
     * Mirrors getRoomDetails, but the lookup key is a content id. The same mapping applies:
     * collectState = true passes this id, and false passes null.
     */
    fun getRoomDetailsByContentId(
        id: String,
        map: HashMap<String, String>,
        collectState: Boolean = false
    ): LiveData<Resource<Any>> =
        GetRoomDetailsByContentIdFlow(this, id, map, collectState = if(collectState) id else null).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    // A failure here arrives as an error Resource inside the LiveData rather than
                    // as an exception.
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

    /**
     * Takes two ids: the first is forwarded as the room-level id and pinId as the pinned item's
     * id. The order matches the request object's constructor.
     */
    fun deletePinChat(id: String, pinId: String): LiveData<Resource<Any>> =
        DeletePinChatFlow(this, id, pinId).flow()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is ApiError) {
                    val errorService = e.errorService
                    val errorBody = errorService?.httpBodyParsed
                    emit(Resource.errorWithStatusCode(e.message, e, errorBody?.statusCode ?: 0))
                } else if (e is Error) {
                    emit(Resource.errorWithMessage(e.message.toString(), Exception(e.message.toString())))
                } else {
                    emit(Resource.errorWithMessage(e.message.toString(), e as Exception))
                }
            }
            .asLiveData(context = Dispatchers.IO)

}
