/*
 * Defines a closed set of live-room presence events, so a when over Presence can cover every case.
 */
package noice.app.modules.live.stream.common

import noice.app.modules.live.model.RoomParticipant

sealed interface Presence {
    data class SisterPnpres(val participant: RoomParticipant) : Presence
    data class HereNow(val participant: RoomParticipant) : Presence
    data class Join(val participant: RoomParticipant) : Presence
    /**
     * Departure events carry only a uuid, not a full participant.
     */
    data class Leave(val uuid: String) : Presence
    data class TimeOut(val uuid: String) : Presence
    data class StateChange(val uuid: String, val isMuted: Boolean) : Presence

}
