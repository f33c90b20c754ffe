package unnamed

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import noice.app.modules.live.model.RoomParticipant

/**
 * A list Compose observes: replacing an element (list[i] = list[i]) or adding one recomposes its readers.
 */
typealias ParticipantList<T> = SnapshotStateList<T>

/** The participants of a live room as an observed list. */
typealias StateList = ParticipantList<RoomParticipant>

fun <T> Iterable<T>.toParticipantList(): ParticipantList<T> = toList().toMutableStateList()

/** A fresh observed list holding the same participants. */
fun List<RoomParticipant>.toStateList(): StateList = toMutableStateList()

object StateLists {
    fun newList(): StateList = SnapshotStateList()
}
