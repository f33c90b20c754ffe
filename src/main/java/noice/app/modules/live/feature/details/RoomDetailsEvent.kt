/*
 * Sealed set of room detail events: data classes carry a payload such as a whole state, a loading
 * flag, a player event, login identifiers or a Context, while objects are signals with no payload.
 */
package noice.app.modules.live.feature.details

import android.content.Context
import noice.app.player.models.PlayerEvent

sealed interface RoomDetailsEvent {

    data class UpdateState(val state: RoomDetailsState) : RoomDetailsEvent
    object Start: RoomDetailsEvent
    data class MainButtonLoading(val loading: Boolean): RoomDetailsEvent
    data class RecordedPlayingState(val playerEvent: PlayerEvent): RoomDetailsEvent
    object Back : RoomDetailsEvent
    object LoadRoomDetails : RoomDetailsEvent
    object ToggleReminder : RoomDetailsEvent
    /**
     * Both fields may be null.
     */
    data class LoginSuccess(val roomId: String?, val action: String?) : RoomDetailsEvent
    object Share: RoomDetailsEvent
    object PlayRecordingOrShare: RoomDetailsEvent
    object MainButtonClick: RoomDetailsEvent
    data class PlayRecorded(val context: Context): RoomDetailsEvent
}
