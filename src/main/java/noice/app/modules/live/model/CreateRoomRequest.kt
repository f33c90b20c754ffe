package noice.app.modules.live.model

import noice.app.modules.live.model.createroom.Ticket

/**
 * Body for creating, updating, changing the type of, ending and deleting a live room. Unset fields stay null and
 * are left out of the JSON.
 */
data class CreateRoomRequest(
    var data: Any? = null,
    var description: String? = null,
    var category: String? = null,
    var isModEnabled: Boolean? = null,
    var roomParticipants: List<Any?>? = null,
    var scheduledTime: String? = null,
    var forum: String? = null,
    var status: String? = null,
    var title: String? = null,
    var type: String? = null,
    var subtype: String? = null,
    var showRecording: Boolean? = null,
    var isRecordingEnabled: Boolean? = null,
    var streamingMode: String? = null,
    var language: String? = null,
    var visibility: String? = null,
    var roomType: String? = null,
    var pinChat: PinChat? = null,
    var ticket: Ticket? = null,
    var roomFrom: String? = null,
    var pinnedComment: PinChat? = null,
) {
    /** A request that only changes the room's status, e.g. "ended". */
    constructor(status: String) : this(data = null, status = status)
}
