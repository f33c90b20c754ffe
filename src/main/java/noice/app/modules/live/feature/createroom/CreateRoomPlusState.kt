/*
 * Holds the state for a create-room screen: the form inputs (name, cover, PIN, speakers, schedule,
 * room type, advanced settings) plus loading and validation flags. The option lists, media type,
 * name check and button text are all derived from these fields. Changes go through copy(), which
 * rebuilds every derived value. By default the speaker list is a Compose state list holding only
 * the current participant.
 */
package noice.app.modules.live.feature.createroom

import noice.app.R
import noice.app.modules.live.model.Participant
import noice.app.modules.live.model.createroom.configs.VipData

import unnamed.CurrentUserProvider
import unnamed.ParticipantList
import unnamed.RoomTypeSource
import unnamed.isZero
import androidx.compose.runtime.mutableStateListOf as participantListOf

data class CreateRoomPlusState(
    val tabIndex: Int = 0,
    val roomName: String = "",
    val coverUrl: String = "",
    val pinText: String = "",
    val speakers: ParticipantList<Participant> = participantListOf(CurrentUserProvider.currentParticipant()),
    val advanceSettings: AdvanceSettings = AdvanceSettings(),
    val schedule: ScheduleLive = ScheduleLive(),
    val roomType: RoomType = RoomType(),
    val tempAdvSettings: AdvanceSettings = AdvanceSettings(),
    val isValidatorActive: Boolean = false,
    val isVideoTabAccess: Boolean = true,
    val showLoading: Boolean = false,
    val shuffleLoading: Boolean = false,
    val configuration: VipData? = null
) {
    /**
     * Video comes first only when video access is on, so tab index 0 means video in that case and
     * audio otherwise; mediaType depends on this order.
     */
    val tabOptions = if (isVideoTabAccess) {
        listOf("video".replaceFirstChar { it.uppercase() }, "audio".replaceFirstChar { it.uppercase() })
    } else {
        listOf("audio".replaceFirstChar { it.uppercase() })
    }

    val durationOptions = listOf(0L, 15L, 30L, 45L, 60L, 180L)

    val startOptions = listOf(
        TitleDesPair(R.string.sekarang, R.string.start_room_instantly),
        TitleDesPair(R.string.schedule_later, R.string.schedule_later_desc)
    )

    val roomTypeOptions = listOf(
        TitleDesIconTriplet(
            RoomTypeSource.publicIcon(),
            R.string.general,
            R.string.public_desc
        ),
        TitleDesIconTriplet(
            RoomTypeSource.privateIcon(),
            R.string.privat_text,
            R.string.private_desc_plus
        )
    )

    /**
     * Without video access every tabIndex gives "audio", which matches the single audio tab; with
     * access, index 1 gives "audio".
     */
    val mediaType: String
        get() = if (isVideoTabAccess && tabIndex == 0) "video" else "audio"

    /**
     * This is set when the state is built, so it follows roomName through copy(): 2 characters
     * gives false, 3 to 60 give true, and 61 gives false.
     */
    val nameLengthValid = roomName.length in 3..60

    /**
     * Index zero lines up with the first startOptions entry (start now). Any other schedule index
     * shows the schedule button text.
     */
    val liveButtonText: Int
        get() = if (schedule.index.isZero()) R.string.live_sekarang else R.string.set_schedule_live

    data class TitleDesPair(val titleRes: Int, val desRes: Int)
    data class TitleDesIconTriplet(val icon: Int, val titleRes: Int, val desRes: Int)

    data class ScheduleLive(
        val index: Int = 0,
        val date: String? = null,
        val dateLabel: String? = null,
        val time: String? = null,
        val timeLabel: String? = null,
        val dateCardLabel: String? = null,
        val timeCardLabel: String? = null,
        val convertedTime: String? = null,
        val fullDate: String? = null
    )

    data class AdvanceSettings(
        val isAllowToBeSpeakersEnabled: Boolean = true,
        val commentLimitTimeInSeconds: Long = 15L,
        val isRecordingRoomEnabled: Boolean = false
    )

    data class RoomType(
        val selectedIndex: Int = 0,
        val isPaid: Boolean = false,
        val rates: Rates = Rates()
    ) {
        // Paid public or private rooms are labelled VIP
        val typeLabel: String = when (selectedIndex) {
            0 -> if (isPaid) "VIP" else "Umum"
            1 -> if (isPaid) "VIP" else "Privat"
            else -> "Umum"
        }

        /**
         * Rates.selectedIndex is a position in items, so the default of 0 selects 100.
         */
        data class Rates(
            val items: ParticipantList<Int> = participantListOf(100, 200, 300, 400, 500, -1),
            val selectedIndex: Int = 0
        )
    }
}
