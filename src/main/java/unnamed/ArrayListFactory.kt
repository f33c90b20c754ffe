package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Makers of Compose state holders and of plain list copies.
 */
object ArrayListFactory {
    fun <T> mutableStateOf(value: T): MutableState<T> = androidx.compose.runtime.mutableStateOf(value)

    fun <T> create(value: T): MutableState<T> = androidx.compose.runtime.mutableStateOf(value)

    /** A new empty observed list. */
    fun <T> create(): ParticipantList<T> = SnapshotStateList()

    /** A new empty observed list. */
    fun <T> empty(): ParticipantList<T> = SnapshotStateList()

    /** A plain copy of the list, to change without touching the original. */
    fun <T> copyOf(list: List<T>): ArrayList<T> = ArrayList(list)
}
