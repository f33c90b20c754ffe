/*
 * Saves the current room and stream status in SavedStateHandle under the keys "stream_room" and
 * "stream_status", so they can be read back after the process is recreated. restoreRoomIfActive
 * only finds data if saveRoomAndStatus ran earlier. For an active saved room, it asks the API for
 * fresh room details, and RoomStatusCollector turns the reply into one of the two callbacks.
 */
package noice.app.modules.live.stream.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import java.util.HashMap
import kotlinx.coroutines.launch
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.stream.LiveStreamManager

class LiveStreamSavedStateViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val apiRepository: LiveApiRepository,
) : ViewModel() {

    fun restoreRoomIfActive(
        onProcessDeath: (LiveRoom) -> Unit,
        onStatusEnded: () -> Unit,
    ) {
        val persistedRoom: LiveRoom? = savedStateHandle["stream_room"]
        val persistedStatus: LiveStreamManager.StreamStatus? = savedStateHandle["stream_status"]

        // Nothing is fetched when no status was saved, when the status is IDLE, or when the room
        // or its id is null, so neither callback runs.
        if (persistedStatus != null && persistedStatus != LiveStreamManager.StreamStatus.IDLE) {
            if (persistedRoom != null && persistedRoom.id != null) {
                fetchRoomStatus(persistedRoom, onProcessDeath, onStatusEnded)
            }
        }
    }


    /**
     * Returns the launched Job. Collecting LiveData through asFlow does not finish on its own, so
     * every later emission is handled again until viewModelScope is cancelled.
     */
    fun fetchRoomStatus(
        room: LiveRoom,
        onProcessDeath: (LiveRoom) -> Unit,
        onStatusEnded: () -> Unit,
    ) = viewModelScope.launch {
        apiRepository.getRoomDetailsByContentId(room.id.orEmpty(), HashMap())
            .asFlow().collect(RoomStatusCollector(onProcessDeath, room, onStatusEnded))
    }


    /**
     * Both keys are written together so restore sees a matching pair. SavedStateHandle rejects
     * values that a Bundle cannot hold.
     */
    fun saveRoomAndStatus(room: LiveRoom?, status: LiveStreamManager.StreamStatus) {
        savedStateHandle["stream_room"] = room
        savedStateHandle["stream_status"] = status
    }
}
