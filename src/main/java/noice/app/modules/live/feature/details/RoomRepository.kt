package noice.app.modules.live.feature.details

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.rest.Resource
import unnamed.ResourceStatus

/** The room requests whose results a screen can follow through [RoomRepository.register]. */
enum class RoomRequestApi { RoomDetails, LeaveRoom, RoomUpdate }

/**
 * The room details page's room requests. Every result is also published to the collectors
 * registered for its [RoomRequestApi].
 */
class RoomRepository {
    private val api = LiveApiRepository()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val results = RoomRequestApi.values().associateWith {
        MutableSharedFlow<Resource<*>>(extraBufferCapacity = 16)
    }

    /** Collects the results of [request] into [collector] until the calling coroutine ends. */
    suspend fun register(request: RoomRequestApi, collector: FlowCollector<Resource<*>>) {
        results.getValue(request).collect(collector)
    }

    /** Fetches the room with [params] as its query; each result goes to [void] too. */
    suspend fun onRoomDetails(roomId: String?, params: Map<String, Any>, void: FlowCollector<Resource<*>>) {
        api.getRoomDetails(roomId.orEmpty(), HashMap(params.mapValues { it.value.toString() })).asFlow()
            .collect { resource ->
                results.getValue(RoomRequestApi.RoomDetails).emit(resource)
                void.emit(resource)
            }
    }

    /**
     * Sends the leave of [roomId] with [body]; once it succeeds, [onMeta] gets the body's
     * meta.enabled.
     */
    suspend fun onLeaveRoom(roomId: String, body: Map<String, Any>, onMeta: (Boolean) -> Job) {
        send(RoomRequestApi.LeaveRoom, roomId, body, onMeta)
    }

    /** Sends [body] as an update of [roomId]; once it succeeds, [onMeta] gets the body's meta.enabled. */
    fun onRoomUpdate(roomId: String, body: Map<String, Any>, onMeta: (Boolean) -> Job): Job =
        scope.launch { send(RoomRequestApi.RoomUpdate, roomId, body, onMeta) }

    private suspend fun send(
        request: RoomRequestApi,
        roomId: String,
        body: Map<String, Any>,
        onMeta: (Boolean) -> Job
    ) {
        val resource = api.updateRoom(roomId, CreateRoomRequest(data = body)).asFlow()
            .first { it.status != ResourceStatus.LOADING }
        results.getValue(request).emit(resource)
        if (resource.status == ResourceStatus.SUCCESS) {
            onMeta((body["meta"] as? Map<*, *>)?.get("enabled") == true)
        }
    }
}
