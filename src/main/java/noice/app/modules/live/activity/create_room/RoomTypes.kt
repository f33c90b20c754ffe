/*
 * Data class holding selectedIndexes as a ParticipantList of Int, plus a private lateinit label.
 */
package noice.app.modules.live.activity.create_room

import unnamed.ParticipantList

data class RoomTypes(
    var selectedIndexes: ParticipantList<Int>,
) {
    private lateinit var label: String
}
