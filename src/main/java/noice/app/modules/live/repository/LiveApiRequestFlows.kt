/*
 * Wraps each live endpoint call in a small class that holds the repository and the call's
 * arguments; its flow() runs the endpoint's builder inside requestFlow. requestFlow runs the block
 * with this flow's collector as receiver, drops null items with filterNotNull and casts the rest
 * to Resource<Any> unchecked, so a wrong payload type only fails where the data is read. The
 * builders reach the collector in different ways: through emitAll, by being invoked or collected
 * with it, or by taking it as an argument. Each flow() call builds a new cold flow, and each
 * collection runs its block again.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.block.Moderation
import noice.app.rest.Resource
import okhttp3.MultipartBody

/*
 * The request flows LiveApiRepository builds, one per endpoint. Each hands the repository (its Gson
 * holder) and the call's arguments to this package's request builder for that endpoint, with the
 * default cache mode (null, read as 1: a loading state first) and the cache key the call names (none
 * unless it passes one). A null result (a success without a body) is not passed on.
 */
@Suppress("UNCHECKED_CAST")
internal fun requestFlow(block: suspend FlowCollector<Resource<Any?>?>.() -> Unit): Flow<Resource<Any>> =
    flow<Resource<Any?>?> { block() }.filterNotNull().map { it as Resource<Any> }

class SetReminderFlow(private val repo: LiveApiRepository, private val roomId: String) {
    fun flow() = requestFlow { setReminderFlow(null, null, repo, roomId) }
}

class RemoveReminderFlow(private val repo: LiveApiRepository, private val roomId: String) {
    fun flow() = requestFlow { emitAll(removeReminderFlow(null, null, repo, roomId)) }
}

class ParticipantFlow(
    private val repo: LiveApiRepository,
    private val roomId: String,
    private val userId: String,
    private val collectStates: String?
) {
    /**
     * The collector (this) is handed over as the first argument. collectStates goes in the slot
     * where most builders get null.
     */
    fun flow() = requestFlow { participantFlow(this, null, collectStates, repo, userId, roomId) }
}

class GetConfigurationFlow(private val repo: LiveApiRepository, private val page: String) {
    fun flow() = requestFlow { emitAll(ConfigurationFlow(null, null, repo, page)) }
}

class UploadCoverPhotoFlow(private val repo: LiveApiRepository, private val file: MultipartBody.Part?) {
    /**
     * With a null file the block does nothing, so the flow completes without emitting anything,
     * not even a loading state.
     */
    fun flow() = requestFlow { file?.let { uploadCoverPhotoFlow(null, null, repo, it) } }
}

class GetBlockListFlow(
    private val repo: LiveApiRepository,
    private val roomId: String,
    private val map: HashMap<String, String>
) {
    /**
     * The built BlockListFlow is invoked with this collector, so it emits straight into this flow.
     */
    fun flow() = requestFlow { BlockListFlow(null, null, repo, roomId, map).invoke(this) }
}

class GetLiveRoomEndStatsFlow(private val repo: LiveApiRepository, private val id: String) {
    fun flow() = requestFlow { LiveRoomEndStatsFlow(null, null, repo, id).invoke(this) }
}

class ModerateUserFlow(
    private val repo: LiveApiRepository,
    private val roomId: String,
    private val moderation: Moderation
) {
    /**
     * The request is built first, then invoked with this collector.
     */
    fun flow() = requestFlow { ModerateUserResource(null, null, repo, roomId, moderation).invoke(this) }
}

class UpdateModeratedUserFlow(
    private val repo: LiveApiRepository,
    private val roomId: String,
    private val moderation: Moderation,
    private val modId: String
) {
    /**
     * This builder takes the collector as its first argument and modId as its last.
     */
    fun flow() = requestFlow { updateModeratedUserResource(this, null, null, repo, roomId, moderation, modId) }
}

class GetAgoraTokenFlow(private val repo: LiveApiRepository, private val id: String) {
    /**
     * collect(this) forwards every item AgoraTokenFlow emits into this flow, in order.
     */
    fun flow() = requestFlow { AgoraTokenFlow(null, null, repo, id).collect(this) }
}

class GetPubNubKeysFlow(private val repo: LiveApiRepository) {
    fun flow() = requestFlow { emitAll(pubNubKeysNetworkBoundResource(null, null, repo)) }
}

class GetRandomRoomTitlesFlow(private val repo: LiveApiRepository, private val map: HashMap<String, String>) {
    fun flow() = requestFlow { randomRoomTitlesFlow(null, null, repo, map) }
}

class CreateRoomFlow(private val repo: LiveApiRepository, private val request: CreateRoomRequest) {
    fun flow() = requestFlow { createRoomFlow(null, null, repo, request) }
}

class UpdateRoomFlowCollector(
    private val repo: LiveApiRepository,
    private val roomId: String,
    private val request: CreateRoomRequest
) {
    fun flow() = requestFlow { emitAll(updateRoomFlow(null, null, repo, roomId, request)) }
}

/** Room details by room id: a loading state, then the fetch (cached under collectState when given). */
class GetRoomDetailsFlow(
    private val repo: LiveApiRepository,
    private val id: String,
    private val map: HashMap<String, String>,
    private val collectState: String?
) {
    fun flow() = requestFlow {
        emit(Resource.loading(null))
        // The fetch returns one value, which becomes the second and last item. If it returns null,
        // requestFlow drops it and collectors see only the loading state.
        emit(roomDetailsFetchJob(collectState, 1, repo, false, id, map))
    }
}

class UpdatePinChatFlow(private val repo: LiveApiRepository, private val roomId: String, private val chat: PinChat?) {
    /**
     * With a null chat nothing is emitted and the flow completes empty.
     */
    fun flow() = requestFlow { chat?.let { emitAll(pinChatUpdateFlow(null, null, repo, roomId, it)) } }
}

/** Deletes chat message id of the room; AuthRepository.deleteChat takes (roomId, source, chatId, pinChat). */
class DeleteChatFlow(
    private val repo: LiveApiRepository,
    private val roomId: String,
    private val id: String,
    private val source: String,
    private val chat: PinChat
) {
    fun flow() = requestFlow {
        emit(Resource.loading(null))
        // A null result from deleteChatCall is dropped, which leaves only the loading item.
        emit(deleteChatCall(null, 1, repo, false, roomId, source, id, chat))
    }
}

class DeleteRoomFlow(private val repo: LiveApiRepository, private val roomId: String, private val request: CreateRoomRequest) {
    /**
     * DeleteRoomFlow here is the repository's own member, not this class. It gets the collector
     * first and repo once more as an argument.
     */
    fun flow() = requestFlow { repo.DeleteRoomFlow(this, null, null, repo, roomId, request) }
}

class GetRoomDetailsByContentIdFlow(
    private val repo: LiveApiRepository,
    private val id: String,
    private val map: HashMap<String, String>,
    private val collectState: String?
) {
    /**
     * The String map is copied into a HashMap<String, Any?> for RoomDetailsFlow. collectState goes
     * second here, while GetRoomDetailsFlow passes it first to roomDetailsFetchJob.
     */
    fun flow() = requestFlow { RoomDetailsFlow(null, collectState, repo, id, HashMap<String, Any?>(map)).collectInto(this) }
}

class DeletePinChatFlow(private val repo: LiveApiRepository, private val id: String, private val pinId: String) {
    fun flow() = requestFlow { deletePinChatNetworkFetch(null, null, repo, id, pinId) }
}
