/*
 * Groups a live room's LiveConfig, PinChatImpl details, guest and total participant counts, status
 * and uts, each nullable.
 */
package noice.app.modules.live.model

import noice.app.model.appconfig.LiveConfig

data class RoomMeta(
    val config: LiveConfig?,
    val details: PinChatImpl?,
    val guestParticipantCount: Int?,
    val participantCount: Int?,
    val status: String?,
    val uts: Long?
)
