/*
 * Holds everything the room details screen shows as one immutable snapshot: room data, loading
 * flags for each action, error info, button state, recorded playback and config. Every field has a
 * default, so RoomDetailsState() is a valid starting state, and changes are made with copy.
 * updateMs is the only var, so it can be set in place, yet it still counts in equals, hashCode and
 * copy.
 */
package noice.app.modules.live.feature.details

import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.RoomConfigConstants
import noice.app.modules.podcast.model.Content
import unnamed.ArrayListFactory
import unnamed.ParticipantList

/**
 * State of the room details screen.
 */
data class RoomDetailsState(
    // Room data
    val room: LiveRoom? = null,
    val speakers: ParticipantList<RoomParticipant> = ArrayListFactory.empty(),
    val createRoomStatus: String? = null,
    val content: Content? = null,

    // UI state
    val fromCatch: Boolean = false,
    val scheduleTime: Long? = null,
    val timeLeft: String? = null,
    val isLoadingFlag: Boolean = false,
    val isUpdating: Boolean = false,
    val canJoin: Boolean = false,
    val canLeave: Boolean = false,
    val mainButtonLoading: Boolean = false,
    val reminderLoading: Boolean = false,
    val loading: Boolean = false,
    val initialLoading: Boolean = false,
    val playContentDirectly: Boolean = false,
    val isRecordingFlag: Boolean = false,

    val extraData: ExtraData? = null,

    // Error handling
    val errorData: ErrorData = ErrorData(),

    // Button state
    val buttonState: RoomDetailButtonState = RoomDetailButtonState.Join(),

    // Recorded play state
    val recordedPlay: RecordedPlay = RecordedPlay(),

    // Config
    val configConstants: RoomConfigConstants = RoomConfigConstants(),

    // Timestamp of the last update
    var updateMs: Long = 0L
) {
    /**
     * Groups the error fields so that one copy sets or clears them together; by default no error
     * is shown and there is no message.
     */
    data class ErrorData(
        val showError: Boolean = false,
        val message: String? = null,
        val isCustomError: Boolean = false
    )

    /**
     * Playback status for recorded rooms, replaced as a whole through copy; every flag defaults to
     * false.
     */
    data class RecordedPlay(
        val isRecordedPlayRoom: Boolean = false,
        val isPlaying: Boolean = false,
        val isLoading: Boolean = false,
        val isEventsAttached: Boolean = false
    )
}
