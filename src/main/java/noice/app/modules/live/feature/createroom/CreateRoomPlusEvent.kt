/*
 * Defines the closed set of create-room events: cases without data are singleton objects, and
 * cases with a payload are data classes, some carrying types nested in CreateRoomPlusState.
 */
package noice.app.modules.live.feature.createroom

import android.content.Intent
import noice.app.modules.live.model.Participant

/**
 * Because the class is sealed, a when over it can cover every subtype without an else branch, and
 * adding a subtype forces each such when to handle it.
 */
sealed class CreateRoomPlusEvent {
    object ActivateValidator : CreateRoomPlusEvent()
    data class CoverUrl(val url: String?) : CreateRoomPlusEvent()
    object Confirm : CreateRoomPlusEvent()
    data class TabSelected(val index: Int) : CreateRoomPlusEvent()
    data class RoomName(val name: String) : CreateRoomPlusEvent()
    data class SaveRoomType(val roomType: CreateRoomPlusState.RoomType) : CreateRoomPlusEvent()
    data class TempAllowSpeakers(val enabled: Boolean) : CreateRoomPlusEvent()
    data class TempCommentLimit(val secs: Long) : CreateRoomPlusEvent()
    data class TempRecordingTEnabled(val enabled: Boolean) : CreateRoomPlusEvent()
    data class SaveAdvanceSettings(val tempAdvSettings: CreateRoomPlusState.AdvanceSettings) :
        CreateRoomPlusEvent()
    data class VideoTabAccess(val access: Boolean) : CreateRoomPlusEvent()
    data class SaveSchedule(val schedule: CreateRoomPlusState.ScheduleLive) : CreateRoomPlusEvent()
    object DisableRecording : CreateRoomPlusEvent()
    data class PinComment(val text: String) : CreateRoomPlusEvent()
    /**
     * Both this payload and the Intent below are nullable, so handlers must accept null.
     */
    data class SpeakerRemove(val participant: Participant?) : CreateRoomPlusEvent()
    data class NewSpeakersIntent(val intent: Intent?) : CreateRoomPlusEvent()
    object ShuffleTitle : CreateRoomPlusEvent()
    object AdvanceSettingsOpened : CreateRoomPlusEvent()
}
