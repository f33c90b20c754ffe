package noice.app.modules.live.stream.core.repository

import noice.app.modules.live.model.RoomParticipant

/**
 * @param speakers The speakers whose mute states are updated.
 * @param index The participant index for collection.
 * @param onUpdated The callback triggered when the state for the last speaker arrives.
 */

internal class MuteStateUpdater(
    private val speakers: ArrayList<RoomParticipant>,
    private val index: Int,
    private val onUpdated: (ArrayList<RoomParticipant>) -> Unit
) : (Boolean, String) -> Unit {

    override fun invoke(isMuted: Boolean, uuid: String) {
        val speaker = speakers.firstOrNull { it.user?.id == uuid }
        if (speaker != null) {
            // Update mute state for speaker
            speaker.isMuted = isMuted
            // get index of speaker and replace with new updated mute status
            val idx = speakers.indexOf(speaker)
            speakers[idx] = speaker
        }
        // Once the state for the last speaker arrives, pass the list on
        if (index == speakers.lastIndex) onUpdated(speakers)
    }

}
